package com.dorlavo.momark.view.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ca.daltevik.nesdroid.EmulatorActivity;

import com.dorlavo.momark.AdServer;
import com.dorlavo.momark.activity.AdActivity;
import com.dorlavo.momark.util.AdViewListener;
import com.dorlavo.momark.view.AdLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(ca.daltevik.nesdroid.DeviceRunner.class)
public class BannerTest {

	/**
	 * Single quotes stand in for double quotes until json() is called. setUp fills the last slot
	 * with an empty string, and prompt() fills it with a download address that brings up the
	 * update prompt.
	 */
	private static final String INIT = "{'z':0,'y':1,'x':'','w':'','v':'','u':'','t':'','s':'','r':'','q':'','p':'','o':'%s'}";

	private AdServer server;
	private Activity activity;
	private AdView adView;
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		SdkState.reset();
		server = AdServer.start();
		server.reply("init", json(INIT, ""));
		// The update download is saved to external storage, which must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// EmulatorActivity is made the top task so the refresh loop keeps asking for ads.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), EmulatorActivity.class);
		shadowOf(activityManager()).setTasks(List.of(task));
	}

	@After
	public void tearDown() throws Exception {
		// With no top task, this test's refresh loop ends, as it does when the host is not on top.
		shadowOf(activityManager()).setTasks(List.of());
		SdkState.reset();
	}

	private static ActivityManager activityManager() {
		return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Quotes are swapped before formatting, so the arguments are inserted exactly as they are.
	 */
	private static String json(String text, Object... args) {
		return String.format(text.replace('\'', '"'), args);
	}

	private static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static int color(View view) {
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
	}

	/** Lets the main looper run until the value is there. */
	private static <T> T poll(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T found = value.get();
			if (found != null) {
				return found;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	private void start() {
		activity = Robolectric.setupActivity(EmulatorActivity.class);
		// The AdView is the content view's second child.
		adView = (AdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
		adView.setAdViewListener(new AdViewListener() {
			@Override
			public void onAdViewSwitchedAd(AdView view) {
				heard.add("switched");
			}

			@Override
			public void onConnectFailed(AdView view) {
				heard.add("failed");
			}
		});
	}

	/** The ad under the frame, once it is of the type and passes the test. */
	private <T extends View> T shown(Class<T> type, Predicate<T> test) throws InterruptedException {
		return poll(() -> {
			AdLayout layout = adView.adContainer;
			// The last child is the frame or panel over the ad, so the ad itself is second to
			// last.
			View shown = layout.getChildAt(layout.getChildCount() - 2);
			return type.isInstance(shown) && test.test(type.cast(shown)) ? type.cast(shown) : null;
		});
	}

	private View last() {
		return adView.adContainer.getChildAt(adView.adContainer.getChildCount() - 1);
	}

	private View frame() {
		for (int i = 0; ; i++) {
			if (adView.adContainer.getChildAt(i) instanceof AdFrameView) {
				return adView.adContainer.getChildAt(i);
			}
		}
	}

	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The a ad shows the icon, title, description and background it names; the frame over it takes the click. */
	@Test
	public void textAndPictureAdShowsWhatItNamesAndTheFrameTakesTheClick() throws Exception {
		server.file("bg.png", png(Color.RED));
		server.file("pic2.png", png(Color.BLUE));
		server.file("icon.png", png(Color.GREEN));
		server.reply("ad", json("{'z':0,'u':7,'w':'a','x':'t','y':'ad-a','v':'k','k':'10086','a':{'a':'Fun game','b':'Tap to play','l':'%s','r':'%s','c':'%s'}}",
				server.url("bg.png"), server.url("pic2.png"), server.url("icon.png")));
		start();

		BannerAdView ad = shown(BannerAdView.class, view -> true);
		TextView title = (TextView) ad.getChildAt(1);
		assertEquals(Color.GREEN, color(ad.getChildAt(0)));
		assertEquals("Fun game", title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		assertTrue(title.isSingleLine() && title.isFocused() && title.getEllipsize() == TextUtils.TruncateAt.MARQUEE);
		assertEquals("Tap to play", ((TextView) ad.getChildAt(2)).getText().toString());
		assertEquals(Color.BLUE, color(ad.getChildAt(3)));
		assertEquals(Color.RED, color(ad));

		assertTrue(last() instanceof AdFrameView);
		last().performClick();
		// Intent has no equals, so the two are compared by their URI form.
		assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).toUri(0), next().toUri(0));
		assertTrue(server.await("click").contains("\"c\":\"ad-a\""));
	}

	/**
	 * A png ad fills the banner; a gif ad plays the frames FrameSequence decodes, each for its delay,
	 * and keeps its first picture when its frames can't be loaded.
	 */
	@Test
	public void pictureAdShowsThePngAndPlaysTheGif() throws Exception {
		server.file("banner.png", png(Color.BLUE));
		server.file("anim.gif", new FrameSequenceTest.Gif(2, 2).frame(100, -1, 0, 0, 2, 2, 0, 0, 0, 0).frame(30, -1, 0, 0, 2, 2, 1, 1, 1, 1).bytes());
		server.reply("ad", json("{'z':0,'u':7,'w':'b','x':'t','y':'ad-b','v':'k','k':'1','b':'%s'}", server.url("banner.png")));
		start();

		ImageView picture = (ImageView) shown(ImageAdView.class, view -> true).getChildAt(0);
		assertEquals(Color.BLUE, color(picture));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, picture.getLayoutParams().width);

		server.reply("ad", json("{'z':0,'u':7,'w':'b','x':'t','y':'ad-g','v':'l','l':{'a':'10086','b':'hi'},'b':'%s'}", server.url("anim.gif")));
		GifView gif = (GifView) shown(ContainerAdView.class, view -> true).getChildAt(0);
		List<Bitmap> drawn = new ArrayList<>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawn.add(bitmap);
			}
		};
		// The first draw starts loading the frames, and poll waits until that is done.
		gif.draw(canvas);
		poll(() -> gif.phase == 2 ? gif : null);
		assertEquals(2, gif.status);
		int[] elapsed = {700, 1100, 400};
		int[] expected = {Color.RED, Color.GREEN, Color.RED};
		for (int i = 0; i < 3; i++) {
			// Setting the start time back stands in for waiting. At 700 and 400 ms the first frame
			// is drawn, and at 1100 ms the second.
			gif.frameStartTime = System.currentTimeMillis() - elapsed[i];
			gif.draw(canvas);
			assertEquals(expected[i], drawn.get(drawn.size() - 1).getPixel(1, 1));
		}

		frame().performClick();
		Intent sms = next();
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));

		server.reply("ad", json("{'z':0,'u':7,'w':'b','x':'t','y':'ad-h','v':'k','k':'1','b':'%s'}", server.url("anim.gif")));
		// Waits for a GifView other than the previous one.
		GifView gone = (GifView) shown(ContainerAdView.class, view -> view.getChildAt(0) != gif).getChildAt(0);
		// The file is removed before the first draw, so the frames cannot load and the first
		// picture stays on screen.
		server.remove("anim.gif");
		gone.draw(canvas);
		Bitmap first = drawn.get(drawn.size() - 1);
		poll(() -> gone.phase == 2 ? gone : null);
		gone.draw(canvas);
		assertSame(first, drawn.get(drawn.size() - 1));
	}

	/** The d ad shows the reply's HTML in a WebView. */
	@Test
	public void htmlAdShowsItsHtml() throws Exception {
		server.reply("ad", json("{'z':0,'u':7,'w':'d','x':'t','y':'ad-d','v':'h','h':'%s','d':'<h1>momark</h1>'}", server.url("page.html")));
		start();

		WebView web = (WebView) shown(HtmlAdView.class, view -> true).getChildAt(0);
		assertEquals("<h1>momark</h1>", shadowOf(web).getLastLoadDataWithBaseURL().data);

		frame().performClick();
		Intent page = next();
		assertEquals("WebActivity", page.getStringExtra("myActivity"));
		assertEquals(server.url("page.html"), page.getStringExtra("url"));
	}

	/** The start of the entry animation running on the banner. */
	private String entry() {
		Animation animation = adView.adContainer.getAnimation();
		// Fixed sizes make the start matrices of different animations comparable as strings.
		animation.initialize(100, 50, 100, 50);
		Transformation start = new Transformation();
		animation.getTransformation(0, start);
		float[] values = new float[9];
		start.getMatrix().getValues(values);
		return Arrays.toString(values);
	}

	/** Each new ad enters with one of five animations, never the last one again; an ad error shows the default picture. */
	@Test
	public void adsSwitchWithAnotherEntryAndAnErrorShowsTheDefault() throws Exception {
		server.file("banner.png", png(Color.BLUE));
		server.reply("ad", json("{'z':0,'u':7,'w':'b','x':'t','y':'ad-b','v':'k','k':'1','b':'%s'}", server.url("banner.png")));
		start();
		ImageAdView first = shown(ImageAdView.class, view -> true);
		shown(ImageAdView.class, view -> view != first);
		assertTrue(heard.contains("switched"));

		heard.clear();
		Set<String> entries = new HashSet<>();
		String last = "";
		for (int i = 0; i < 40; i++) {
			// Every dispatch of message 0 counts as a switch: 40 dispatches give the 40 heard
			// events checked below.
			adView.refreshHandler.dispatchMessage(Message.obtain(adView.refreshHandler, 0));
			// The first argument is evaluated before the assignment, so each entry is compared
			// with the one before it.
			assertNotEquals(last, last = entry());
			entries.add(last);
		}
		// Over 40 switches all five entry animations appear.
		assertEquals(5, entries.size());
		assertEquals(40, heard.size());

		server.reply("ad", json("{'z':1,'y':'no ad'}"));
		DefaultImagePanel panel = shown(DefaultImagePanel.class, view -> true);
		assertTrue(heard.contains("failed"));
		assertNotNull(((BitmapDrawable) panel.getChildAt(0).getBackground()).getBitmap());
	}

	private void show(String action, String entry) throws InterruptedException {
		server.reply("ad", json("{'z':0,'u':7,'w':'b','x':'t','y':'" + action + "','v':'" + action + "','b':'%s'," + entry + "}", server.url("banner.png")));
		if (activity == null) {
			start();
		}
		// Waits for an ad with this action type, so the previous ad is not taken for the new one.
		shown(ImageAdView.class, view -> action.equals(view.adData.session.getActionType()));
	}

	/**
	 * Both mobile and wifi are set, so neither can count as connected when the state is
	 * DISCONNECTED.
	 */
	private void network(NetworkInfo.State state) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
		}
	}

	/** A click acts by the ad's action type; each click but the ones that show or hide i's panel is reported. */
	@Test
	public void clicksActByTheActionType() throws Exception {
		server.file("banner.png", png(Color.BLUE));
		server.file("c1.png", png(Color.RED));
		server.file("c2.png", png(Color.GREEN));
		show("h", "'h':'" + server.url("page.html") + "'");
		// Without a connected network, a click starts nothing.
		network(NetworkInfo.State.DISCONNECTED);
		frame().performClick();
		assertNull(next());
		network(NetworkInfo.State.CONNECTED);
		frame().performClick();
		Intent page = next();
		assertEquals("WebActivity", page.getStringExtra("myActivity"));
		assertEquals(server.url("page.html"), page.getStringExtra("url"));

		show("i", "'i':'" + server.url("game.apk") + "'");
		// The first click shows the AdHostView panel and the second hides it. The third shows it
		// again, and its first child starts the download.
		frame().performClick();
		assertTrue(last() instanceof AdHostView);
		frame().performClick();
		assertTrue(last() instanceof AdFrameView);
		frame().performClick();
		((AdHostView) last()).getChildAt(0).performClick();
		assertTrue(last() instanceof AdFrameView);
		Intent download = next();
		assertEquals("DownActivity", download.getStringExtra("myActivity"));
		assertEquals(server.url("game.apk"), download.getStringExtra("urlDown"));

		show("j", "'j':['" + server.url("c1.png") + "','" + server.url("c2.png") + "']");
		frame().performClick();
		Intent circle = next();
		assertEquals("CircleViewFlowExample", circle.getStringExtra("myActivity"));
		ListAdapter list = ((ListView) Robolectric.buildActivity(AdActivity.class, circle).setup().get().findViewById(1002)).getAdapter();
		assertEquals(2, list.getCount());
		assertEquals(Color.RED, ((BitmapDrawable) ((ImageView) list.getItem(0)).getDrawable()).getBitmap().getPixel(0, 0));

		show("k", "'k':'10086'");
		frame().performClick();
		assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).toUri(0), next().toUri(0));

		show("l", "'l':{'a':'10086','b':'hi'}");
		frame().performClick();
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO + " smsto:10086 hi", sms.getAction() + " " + sms.getDataString() + " " + sms.getStringExtra("sms_body"));

		// Only the five clicks that act are reported, not the ones that show or hide i's panel.
		// Since show() puts the action type in y, each report's c is that action type.
		assertEquals(List.of("h", "i", "j", "k", "l"), poll(() -> {
			List<String> reports = server.requests().stream().filter(request -> request.startsWith("click "))
					.map(request -> request.replaceAll(".*\"c\":\"(\\w+)\".*", "$1")).collect(Collectors.toList());
			return reports.size() < 5 ? null : reports;
		}));
	}

	/** Starts the app anew with an init reply that names an update, and gives the prompt it shows. */
	private AlertDialog prompt(String url) throws Exception {
		// Clearing the tasks and resetting lets the running loop end, so the new start runs init
		// again with the update address.
		server.reply("init", json(INIT, url));
		shadowOf(activityManager()).setTasks(List.of());
		SdkState.reset();
		start();
		AlertDialog dialog = poll(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() ? latest : null;
		});
		assertEquals("新版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("马上更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("下次再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	/** The update prompt's 马上更新 downloads the file with a progress notification, then asks to install it. */
	@Test
	public void updatePromptDownloadsAndInstalls() throws Exception {
		byte[] apk = new byte[5000];
		Arrays.fill(apk, (byte) 7);
		server.file("NightMan.apk", apk);
		AlertDialog dialog = prompt(server.url("NightMan.apk"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = poll(this::next);
		File file = new File(Environment.getExternalStorageDirectory(), "NightMan.apk");
		assertFalse(dialog.isShowing());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertTrue(ShadowLog.getLogsForTag("momark").stream().anyMatch(log -> log.msg.equals(">>>>> ? 100")));
		// The progress notification is removed once the download is done.
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/** 下次再说 only closes the prompt; a download the server does not have is told in a toast. */
	@Test
	public void updateLaterClosesAndAFailedDownloadIsToldInAToast() throws Exception {
		AlertDialog later = prompt(server.url("NightMan.apk"));
		later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(later.isShowing());

		// The server has no NightMan.apk in this test, so the download fails.
		prompt(server.url("NightMan.apk")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		poll(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null ? true : null);
		assertNull("install asked for", next());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}
}
