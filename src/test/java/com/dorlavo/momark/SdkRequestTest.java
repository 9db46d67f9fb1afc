package com.dorlavo.momark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import ca.daltevik.nesdroid.DeviceRunner;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.Constants;
import com.dorlavo.momark.util.CryptoUtil;
import com.dorlavo.momark.view.AdLayout;
import com.dorlavo.momark.view.view.AdView;
import com.dorlavo.momark.view.view.BannerAdView;
import com.dorlavo.momark.view.view.SdkState;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

@RunWith(DeviceRunner.class)
public class SdkRequestTest {

	/**
	 * Every key this init reply needs is present, because a reply lacking one is logged as 40005
	 * instead. The q and y values are read back below as the secret and the timeout.
	 */
	private static final String INIT = "{\"z\":0,\"y\":1,\"x\":\"tok\",\"w\":\"\",\"v\":\"\",\"u\":\"ses\",\"t\":\"\","
			+ "\"s\":\"dev\",\"r\":\"\",\"q\":\"sec\",\"p\":\"push\",\"o\":\"\"}";

	private AdServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		SdkState.reset();
		server = AdServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		SdkState.reset();
	}

	/**
	 * The refresh loop asks for ads only while the host is the top task, so onTop controls whether
	 * ad requests are made.
	 */
	private AdView start(String appId, boolean onTop) {
		if (onTop) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = activity.getComponentName();
			shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(List.of(task));
		}
		AdManager.init(appId, "secret");
		AdView view = new AdView(activity);
		activity.addContentView(view, new FrameLayout.LayoutParams(474, FrameLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * Each picture gets its own width, so a test can tell which picture went where (4, 5 and 6
	 * below).
	 */
	private String png(String name, int width) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		server.file(name, out.toByteArray());
		return server.url(name);
	}

	private String phoneAd() {
		return "{\"z\":0,\"u\":7,\"w\":\"b\",\"x\":\"Call\",\"y\":\"e7\",\"v\":\"k\",\"k\":\"10086\",\"b\":\"" + png("p.png", 3) + "\"}";
	}

	/**
	 * Polls for up to 400 × 25 ms = 10 s, idling the main looper each time so that work posted
	 * from background threads can make the layout visible.
	 */
	private AdLayout shown(AdView view) throws InterruptedException {
		AdLayout layout = (AdLayout) view.getChildAt(0);
		for (int i = 0; i < 400 && layout.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, layout.getVisibility());
		return layout;
	}

	/**
	 * Waits for up to 200 × 25 ms = 5 s. Every entry under the momark tag is checked, not just the
	 * latest one.
	 */
	private void awaitLog(String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("momark")) {
				if (item.msg.contains(text)) {
					return;
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no log " + text);
	}

	/**
	 * Threads are found by class simple name and each is waited on for up to 10 s. If no thread of
	 * that name exists, the method passes without checking anything.
	 */
	private static void join(String name) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals(name)) {
				thread.join(10000);
				assertFalse(name, thread.isAlive());
			}
		}
	}

	/**
	 * The trailing space keeps a path such as "ad" from also counting requests whose path only
	 * starts with those letters.
	 */
	private long count(String path) {
		return server.requests().stream().filter(r -> r.startsWith(path + " ")).count();
	}

	/** An empty app key stops the init with its warning and sends nothing. */
	@Test
	public void emptyAppKeyStopsTheInit() throws Exception {
		start("", true);
		awaitLog("App key is null");
		assertEquals(0, count("init"));
	}

	/** One init request with the device JSON; z 0 keeps the tokens and starts the ad requests. */
	@Test
	public void initIsSentOnceAndStartsTheAdRequests() throws Exception {
		server.reply("init", INIT);
		start("app", true);
		JSONObject device = new JSONObject(server.await("init")).getJSONObject("data");
		server.await("ad");
		assertEquals("Android:" + Build.VERSION.RELEASE, device.getString("d"));
		assertEquals(CryptoUtil.getDeviceKey(activity), device.getString("i"));
		assertEquals("app", new JSONObject(server.header("init", "a")).getString("appid"));
		assertEquals("www.lumen.example", server.header("init", "ua"));
		assertEquals("sec", Constants.appSecret);
		assertEquals(1, Constants.timeoutSeconds);
		assertEquals(1, count("init"));
	}

	/** An init reply with z 1 keeps the banner hidden and asks for nothing more. */
	@Test
	public void failedInitHidesTheBanner() throws Exception {
		server.reply("init", "{\"z\":1,\"y\":\"closed\"}");
		AdView view = start("app", true);
		server.await("init");
		// Joining before counting means a zero count shows the thread really sent nothing, not
		// that it had not got there yet.
		join("InitThread");
		// Lets the visibility change the finished thread posted run before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, view.getChildAt(0).getVisibility());
		assertEquals(0, count("ckup") + count("ad"));
	}

	/** An init reply that lacks a key counts as 40005, which goes to the logs path. */
	@Test
	public void initReplyLackingAKeyIsLoggedAs40005() throws Exception {
		server.reply("init", "{\"z\":0,\"y\":1}");
		start("app", true);
		JSONObject log = new JSONObject(server.await("logs")).getJSONArray("log").getJSONObject(0);
		assertEquals(40005, log.getInt("ei"));
	}

	/** The refresh loop asks for no ad while its host is not the top task, and ends. */
	@Test
	public void refreshLoopEndsWhenTheHostIsNotOnTop() throws Exception {
		server.reply("init", INIT);
		start("app", false);
		server.await("init");
		join("InitThread");
		// A finished RefreshThread proves the loop ended rather than just waiting.
		join("RefreshThread");
		assertEquals(0, count("ad"));
	}

	/** A text-and-picture ad fills the config with its texts and three pictures, and shows. */
	@Test
	public void textAndPictureAdFillsTheConfigAndShows() throws Exception {
		server.reply("init", INIT);
		server.reply("ad", "{\"z\":0,\"u\":5,\"w\":\"a\",\"x\":\"Get\",\"y\":\"e5\",\"v\":\"h\",\"h\":\"" + server.url("page.html")
				+ "\",\"a\":{\"a\":\"Title\",\"b\":\"Text\",\"l\":\"" + png("l.png", 4) + "\",\"r\":\"" + png("r.png", 5)
				+ "\",\"c\":\"" + png("c.png", 6) + "\"}}");
		AdLayout layout = shown(start("app", true));
		assertEquals(CryptoUtil.getDeviceKey(activity), new JSONObject(server.await("ad")).getJSONObject("data").getString("b"));
		SdkConfig config = SdkConfig.getInstance();
		assertEquals(List.of("Title", "Text"), config.session.getTexts());
		assertEquals(4, config.sdkInfo.getBackgroundBitmap().getWidth());
		assertEquals(5, config.sdkInfo.getThumb().getWidth());
		assertEquals(6, config.sdkInfo.getIcon().getWidth());
		assertTrue(layout.getChildAt(0) instanceof BannerAdView);
	}

	/** Stat for a shown ad, click for a click, ckup with the android id, and status 0 uploads the packages. */
	@Test
	public void shownAndClickedAdsAreReportedAndTheAndroidIdIsChecked() throws Exception {
		// Read back below as the aid sent with ckup.
		Settings.System.putString(activity.getContentResolver(), "android_id", "aid-1");
		server.reply("init", INIT);
		server.reply("ckup", "{\"status\":0}");
		server.reply("ad", phoneAd());
		AdLayout layout = shown(start("app", true));
		assertEquals(7, new JSONObject(server.await("stat")).getJSONObject("data").getInt("e"));
		// The layout's last child is the one that takes the click.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		JSONObject click = new JSONObject(server.await("click")).getJSONObject("data");
		assertEquals("Call", click.getString("b"));
		assertEquals(7, click.getInt("e"));
		assertEquals("aid-1", new JSONObject(server.await("ckup")).getJSONObject("data").getString("aid"));
		assertTrue(server.await("uploadPk").contains(activity.getPackageName()));
	}

	/** With no connected network a click report is not sent, and 40012 is logged. */
	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		server.reply("init", INIT);
		server.reply("ad", phoneAd());
		AdLayout layout = shown(start("app", true));
		server.await("stat");
		// With no mobile network info set, no network counts as connected.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		awaitLog("40012");
		assertEquals(0, count("click"));
	}
}
