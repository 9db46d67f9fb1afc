package com.dorlavo.momark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.daltevik.nesdroid.DeviceRunner;
import com.dorlavo.momark.AdServer;
import com.dorlavo.momark.util.LocationHelper;
import com.dorlavo.momark.util.ad.AdRegistry;
import com.dorlavo.momark.util.ad.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(DeviceRunner.class)
public class AdActivityTest {

	private static final File SDCARD = new File("/sdcard");
	private static final File MOMARK = new File("/sdcard/momark");
	private boolean madeSdcard;
	private boolean madeMomark;
	private AdServer server;
	private AdRegistry registry = AdRegistry.getInstance();

	@Before
	public void setUp() throws Exception {
		// mkdir is true only if this test made /sdcard. madeMomark notes whether momark was absent
		// before the test, so tearDown removes only what the tests left behind.
		madeSdcard = SDCARD.mkdir();
		madeMomark = !MOMARK.exists();
		// The registry is a shared instance, so it is emptied before every test to make the counts
		// start at zero.
		registry.adMap.clear();
		server = AdServer.start();
	}

	@After
	public void tearDown() {
		// The APKs are deleted first because a directory that still holds files cannot be deleted.
		for (String name : new String[] {"game.apk", "old.apk"}) {
			new File(MOMARK, name).delete();
		}
		if (madeMomark) {
			MOMARK.delete();
		}
		if (madeSdcard) {
			SDCARD.delete();
		}
	}

	/** The web screen loads the page; its bar goes forward, back, reloads and exits; its timer updates the buttons. */
	@Test
	public void webScreen() {
		String page = server.url("page.html");
		AdActivity web = open(host -> new AdActivity().startWebActivity(host, page));
		WebView view = find(web.getWindow().getDecorView(), WebView.class, null);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(page, shadow.getLastLoadedUrl());

		// With no history yet, forward (id 1) and back (id 2) only show a toast.
		web.findViewById(1).performClick();
		assertEquals("对不起， 您现在不能前进。", ShadowToast.getTextOfLatestToast());
		web.findViewById(2).performClick();
		assertEquals("对不起， 您现在不能后退。", ShadowToast.getTextOfLatestToast());

		// Two history entries make back possible. The screen's timer then switches the back button
		// to momark_preview.png, which is polled for up to 500 × 10 ms.
		shadow.pushEntryToHistory(page);
		shadow.pushEntryToHistory(page + "?next");
		ImageView back = web.findViewById(2);
		Bitmap enabled = LocationHelper.loadBitmap(web, "momark_preview.png");
		for (int i = 0; i < 500 && !((BitmapDrawable) back.getDrawable()).getBitmap().sameAs(enabled); i++) {
			idle(10);
		}
		assertTrue(((BitmapDrawable) back.getDrawable()).getBitmap().sameAs(enabled));
		back.performClick();
		web.findViewById(1).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(1, shadow.getGoForwardInvocations());

		// Id 3 reloads the page, so the last loaded address is the current history entry.
		web.findViewById(3).performClick();
		assertEquals(page + "?next", shadow.getLastLoadedUrl());
		web.findViewById(5).performClick();
		assertTrue(web.isFinishing());
	}

	/** mailto:, tel:, sms:, geo: links go to the system, others load here; load errors are toasted; the title follows. */
	@Test
	public void webLinksAndErrors() {
		AdActivity web = open(host -> new AdActivity().startWebActivity(host, server.url("page.html")));
		WebView view = find(web.getWindow().getDecorView(), WebView.class, null);
		for (String link : new String[] {"mailto:a@b.c", "tel:123", "sms:123", "geo:1,2"}) {
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
			Intent intent = shadowOf(web).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(Uri.parse(link), intent.getData());
		}
		// An http link loads in this view and starts no other activity.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/x");
		assertEquals("http://127.0.0.1/x", shadowOf(view).getLastLoadedUrl());
		assertNull(shadowOf(web).getNextStartedActivity());
		// The toast shows the error description after "Sorry! ".
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "no host", "http://127.0.0.1/x");
		assertEquals("Sorry! no host", ShadowToast.getTextOfLatestToast());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, view.getTitle());
		assertEquals(view.getTitle(), web.getTitle().toString());
		web.findViewById(5).performClick();
	}

	/** The web screen's download button opens the download screen, whose exit goes back to the page. */
	@Test
	public void webDownloadButtonAndBack() {
		String page = server.url("page.html");
		AdActivity web = open(host -> new AdActivity().startWebActivity(host, page));
		// Id 4 finishes the web screen and starts the download screen.
		web.findViewById(4).performClick();
		assertTrue(web.isFinishing());
		AdActivity down = Robolectric.buildActivity(AdActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
		web.findViewById(5).performClick();
		assertEquals("下载管理", down.getTitle().toString());
		assertEquals(0, registry.count());

		((ViewGroup) down.findViewById(100)).getChildAt(0).performClick();
		assertTrue(down.isFinishing());
		// The exit of a download screen opened from the web screen goes back to the page it came
		// from.
		Intent back = shadowOf(down).getNextStartedActivity();
		assertEquals("WebActivity", back.getStringExtra("myActivity"));
		assertEquals(page, back.getStringExtra("url"));
	}

	/** A queued APK downloads from the server, shows under 已下载, and 安装 asks to install it. */
	@Test
	public void downloadScreen() throws Exception {
		String url = server.url("game.apk");
		// The 40000 bytes are checked as the saved file's length.
		server.file("game.apk", new byte[40000]);
		// The screen is built in two steps so the queued task can be taken from the registry
		// between create() and start().
		ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class,
				started(host -> new AdActivity().startDownActivity(host, true, url))).create();
		DownloadTask task = (DownloadTask) registry.adMap.get(url);
		AdActivity down = screen.start().postCreate(null).resume().visible().get();
		// A finished download leaves the registry. This waits for up to 1000 × 10 ms for that,
		// then idles once more for the UI updates it posted.
		for (int i = 0; i < 1000 && registry.count() > 0; i++) {
			idle(10);
		}
		idle(0);
		File apk = new File(MOMARK, "game.apk");
		assertEquals(40000, apk.length());
		assertEquals("100%", task.getProgressLabel().getText().toString());
		assertEquals(View.VISIBLE, ((ViewGroup) task.getProgressStrip().getChildAt(0)).getChildAt(24).getVisibility());
		View root = down.getWindow().getDecorView();
		assertTrue(find(root, TextView.class, "已下载") != null && find(root, TextView.class, "game.apk") != null);

		find(root, Button.class, "安装").performClick();
		Intent install = shadowOf(down).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		((ViewGroup) down.findViewById(100)).getChildAt(0).performClick();
		assertTrue(down.isFinishing());
		assertNull(shadowOf(down).getNextStartedActivity());
	}

	/** An APK address is queued once, a failure is shown, one already there is opened, each row shows its address. */
	@Test
	public void downloadQueueRules() throws Exception {
		// The server has no a.apk, so this download ends in 下载失败.
		String a = server.url("a.apk");
		open(host -> new AdActivity().startDownActivity(host, true, a));
		DownloadTask first = (DownloadTask) registry.adMap.get(a);
		for (int i = 0; i < 1000 && !"下载失败".equals(first.getProgressLabel().getText().toString()); i++) {
			idle(10);
		}
		assertEquals("下载失败", first.getProgressLabel().getText().toString());
		// Queuing the same address again keeps the task that was already there, even after it
		// failed.
		open(host -> new AdActivity().startDownActivity(host, true, a));
		assertSame(first, registry.adMap.get(a));
		// An address that is not an APK is not queued, so the count stays at one.
		open(host -> new AdActivity().startDownActivity(host, true, server.url("b.txt")));
		assertEquals(1, registry.count());

		// An APK that already exists under momark is opened for install straight away and is not
		// queued.
		new FileOutputStream(new File(MOMARK, "old.apk")).close();
		AdActivity down = open(host -> new AdActivity().startDownActivity(host, true, server.url("old.apk")));
		Intent install = shadowOf(down).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(MOMARK, "old.apk")), install.getData());
		assertFalse(registry.containsKey(server.url("old.apk")));

		String b = server.url("b.apk");
		open(host -> new AdActivity().startDownActivity(host, true, b));
		idle(0);
		assertEquals(a, first.getFocusedView().getText().toString());
		assertEquals(b, ((DownloadTask) registry.adMap.get(b)).getFocusedView().getText().toString());
	}

	/** The circle list shows the handed-over pictures, a row an item, under the tab button. */
	@Test
	public void circleListScreen() {
		Activity context = Robolectric.setupActivity(Activity.class);
		List<ImageView> items = Arrays.asList(new ImageView(context), new ImageView(context), new ImageView(context));
		for (ImageView item : items) {
			item.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		}
		AdActivity circle = open(host -> new AdActivity().startCircleViewActivity(host, items));
		idle(0);
		assertEquals("圈子", ((Button) circle.findViewById(1001)).getText().toString());
		ListView list = circle.findViewById(1002);
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			// The list shows the very drawables that were handed over, not copies.
			assertSame(items.get(i).getDrawable(), ((ImageView) list.getChildAt(i)).getDrawable());
		}
	}

	/**
	 * Runs the start call on a new host and builds AdActivity from the intent the host started.
	 */
	private static AdActivity open(Consumer<Activity> start) {
		return Robolectric.buildActivity(AdActivity.class, started(start)).setup().get();
	}

	private static Intent started(Consumer<Activity> start) {
		Activity host = Robolectric.setupActivity(Activity.class);
		start.accept(host);
		return shadowOf(host).getNextStartedActivity();
	}

	/**
	 * Sleeps before idling so background threads have time to post their work to the main looper.
	 */
	private static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth first and returns the first match, or null if there is none. A non-null text
	 * is compared only on a TextView, so the type must be one.
	 */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
