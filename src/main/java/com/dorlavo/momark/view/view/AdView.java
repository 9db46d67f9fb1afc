/*
 * Hosts a banner-height ad container inside a RelativeLayout and runs its request, refresh and
 * download cycle. Every constructor ends in startAd, which binds the process-wide RefreshThread to
 * this view and builds an AdLayout. While the static initialized flag is set, startAd also starts
 * an InitThread, so this happens only for the first view. sendCommand posts an ad request that
 * fills the shared SdkConfig singleton; on success it copies the result into the static appInfo
 * and queues a refresh, and on failure it messages failHandler. loadFile streams a file to
 * external storage and reports progress as messages to progressHandler, which updateProgress shows
 * as a notification.
 */
package com.dorlavo.momark.view.view;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavo.momark.network.NetworkUtil;
import com.dorlavo.momark.request.LogBuffer;
import com.dorlavo.momark.request.LogEntry;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.AdViewListener;
import com.dorlavo.momark.util.Constants;
import com.dorlavo.momark.util.CryptoUtil;
import com.dorlavo.momark.util.DensityUtil;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.refresh.RefreshThread;
import com.dorlavo.momark.view.AdLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdView extends RelativeLayout {

	public int getAdWidth() {
		return this.getWidth();
	}

	/** 取得广告高度 */
	public int getAdHeight() {
		return this.getHeight();
	}

	private AdViewListener adListener;
	public void setAdViewListener(AdViewListener listener) {
		this.adListener = listener;
	}
	/**监听 */
	public void setAdViewListener() {
		
	}

	public void AdViewSwitchedWakeUp() {
		if (adListener != null) {
			adListener.onAdViewSwitchedAd(this);
		}
	}

	public void ConnectFailedWakeUp() {
		if (adListener != null) {
			adListener.onConnectFailed(this);
		}
	}

	/**
	 * Message codes for progressHandler; DOWNLOAD_UPDATE carries the percentage in arg1, and the
	 * other two carry 0.
	 */
	static final int DOWNLOAD_SUCCESS = 2;
	static final int DOWNLOAD_FAILED = -1;
	static final int DOWNLOAD_UPDATE = 1;
	public Context context;
	AdLayout adContainer;
	/**
	 * Static, so every AdView in the process shares them: requestState is the SdkConfig singleton
	 * that each request fills, and appInfo holds a clone of the last successful result, null until
	 * the first one.
	 */
	static SdkConfig appInfo, requestState;
	public Handler refreshHandler = new RefreshHandler(this);
	public Handler removeHandler = new RemoveHandler(this);
	public Handler failHandler = new FailHandler(this);
	/**
	 * Used as the message code for the refresh, remove and fail handlers.
	 */
	static final int SHOW_AD = 0;
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	Intent downloadIntent;
	/**
	 * One instance for the whole process; each constructor and each focus gain rebinds it to the
	 * current view.
	 */
	static RefreshThread refreshThread = RefreshThread.getInstance();
	KeyguardManager keyguardManager;
	/**
	 * Cleared by the first startAd and stays cleared for later views until setInitFlag(true) sets
	 * it again.
	 */
	static boolean initialized = true;// 标识是否第一次加载联网函数
	LogBuffer exceptionData = new LogBuffer();
	AndroidIdThread androidIdThread = new AndroidIdThread(this);

	Handler mainHandler = new UpdateHandler(this);

	// 处理下载进度的handler
	Handler progressHandler = new DownloadHandler(this);

	/**
	 * Wraps the code and value in a Message for progressHandler; loadFile calls it once per buffer
	 * read and once at the end.
	 */
	private void sendProgress(int what, int arg) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg;
		progressHandler.sendMessage(msg);
	}

	/** 更新下载进度通知 */
	static void updateProgress(AdView view, int progress) {
		Log.i("momark", ">>>>> ? " + progress);
		// Expects notification, notificationManager and pendingIntent to be assigned on the view
		// before the first progress message arrives.
		view.notification.setLatestEventInfo(view.context, "正在下载", "当前进度：" + progress + "%",
				view.pendingIntent);
		// Id 0 makes each call replace the same entry instead of adding a new one.
		view.notificationManager.notify(0, view.notification);
	}

	static void setInitDone(boolean flag) {
		initialized = true;
	}

	static void startDownload(AdView view) {
		ProgressTask task = new ProgressTask(view);
		// The task runs on progressHandler's thread, not on the caller's.
		view.progressHandler.post(task);
	}

	public AdView(Context context) {
		super(context);
		this.context = context;
		startAd();
	}
	
	public AdView(Context context, String keyCode) {
		super(context);
		this.context = context;
		// The key is set up before startAd, so it comes before any work startAd begins.
		CryptoUtil.initKey(context, keyCode);
		startAd();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		startAd();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		startAd();
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

	public void init() {
		requestState = SdkConfig.getInstance();
		adContainer = new AdLayout(context, this);
		// Both this view and the container take the full width and a height of 50 dp, converted to
		// pixels for the screen density.
		this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dipToPx(context, 50)));
		RelativeLayout.LayoutParams rllps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dipToPx(context, 50));
		if (this.adContainer.getParent() != null) {
			((RelativeLayout) this.adContainer.getParent()).removeView(adContainer);
		}
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		this.adContainer.showDefaultView();
		// The container gets its default content but stays GONE here; nothing in this method makes
		// it visible.
		this.adContainer.setVisibility(View.GONE);

		// Without a network at this moment the container is never attached, and init does not try
		// again.
		if (NetworkUtil.isNetworkAvailable(this.context)) {
			this.addView(this.adContainer, rllps);
		}
	}

	/**
	 * Blocks the calling thread for the whole download, and Android does not allow network access
	 * on the main thread, so this must run on a worker thread.
	 */
	public void loadFile(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		float fileSum = 0;
		FileOutputStream fileOutputStream = null;
		InputStream instream = null;
		try {
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			HttpEntity entity = response.getEntity();
			fileSum = entity.getContentLength();
			instream = entity.getContent();
			if (instream != null) {
				// A fixed name in external storage, so each download overwrites the previous file.
				File file = new File(Environment.getExternalStorageDirectory(), "NightMan.apk");
				fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int ch = -1;
				float progress = 0;
				while ((ch = instream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, ch);
					progress += ch;
					// Example: with a content length of 2048, after the first 1024-byte read
					// progress is 1024 and show is 50.
					int show = (int) (progress * 100.0f / fileSum);
					// Without a content length (-1) the share is unknown, and none is sent.
					if (fileSum > 0)
						sendProgress(DOWNLOAD_UPDATE, show);
				}
			}
			// Success is reported before the output is flushed and closed.
			sendProgress(DOWNLOAD_SUCCESS, 0);
			if (fileOutputStream != null) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (Exception e) {
			// Any failure, including a non-200 status turned into an IOException above, is
			// reported as DOWNLOAD_FAILED.
			sendProgress(DOWNLOAD_FAILED, 0);
		} finally {
			// Closes whatever an exception left open; a second close of the output stream has no
			// effect, and errors from closing are ignored.
			try {
				if (instream != null)
					instream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
			}
			// Releases the client's connections whether or not the download worked.
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// On gaining focus the shared refresh thread is rebound to this view, so the most recently
		// focused AdView holds it, and a refresh with message code 2 is queued.
		if (hasWindowFocus()) {
			refreshThread.init(this.context, this);
			ErrorLogger.log("adview.onWindowFocusChanged context="+this.context+" adview="+AdView.this);
			refreshView(2);
		}
	}

	/**
	 * Codes sent here are 2 on focus gain and SHOW_AD after a successful request.
	 */
	public void refreshView(int type) {
		Message msg = new Message();
		msg.what = type;
		ErrorLogger.log("adview.refreshHandler refreshView");
		refreshHandler.sendMessage(msg);
	}

	public void removeView() {
		removeHandler.sendEmptyMessage(SHOW_AD);
	}

	public SdkConfig sendCommand() {
		// Both branches send the same request; when an earlier result exists, commandRunnable is
		// first started on a new thread.
		if (null == appInfo) {
			ErrorLogger.log("RefreshThread.run ad command start");
			LogEntry.send(this.context, Constants.adPath, LogEntry.buildPayload(this.context), requestState, exceptionData);
			ErrorLogger.log("adview.sendCommand null == appInfo");
		} else {
			ErrorLogger.log("请求广告展示回传接口,服务器验证码=" + appInfo.session.getExtra());
			// A new Thread on each call, all running the same CommandTask instance.
			new Thread(commandRunnable).start();
			if (appInfo.session.getCode() != 0) {
				try {
					ErrorLogger.log("给masp平台上传广告展示数据");
				}catch (Exception e) {
					e.printStackTrace();
					ErrorLogger.logError("dorlavo", e);
				}
			}

			ErrorLogger.log("RefreshThread.run ad command start");
			LogEntry.send(this.context, Constants.adPath, LogEntry.buildPayload(this.context), requestState, exceptionData);
			ErrorLogger.log("adview.sendCommand null != appInfo");
		}
		// The checks below read requestState right away, so they see whatever LogEntry.send left
		// there when it returned.
		requestState.upload.setStatus(0);
		ErrorLogger.log("adview.sendCommand applicationInfo.adBackInfo.getErr()=" + requestState.session.getVersion());
		// Version 0 counts as success. Example: on success with two buffered log entries, they are
		// sent and flushed and nothing is shown this round; with none buffered, the result is
		// cloned into appInfo and SHOW_AD is queued.
		if (requestState.session.getVersion() == 0) {
			if (exceptionData.size() > 0) {
				ErrorLogger.log("adview.sendCommand exceptionData.size() > 0");
				exceptionData.send(context);
				exceptionData.flush();
			} else {
				// Stored as a clone rather than as the singleton itself, which the next request
				// overwrites.
				appInfo = (SdkConfig) requestState.clone();
				ErrorLogger.log("adview.sendCommand exceptionData.size() < 0");
				refreshView(SHOW_AD);
			}
		} else {
			failHandler.sendEmptyMessage(SHOW_AD);
			ErrorLogger.log(" 40011:advertise switch error.");
		}
		return requestState;
	}

	/**
	 * Field initializers run before any constructor body, so initThread already exists when
	 * startAd reaches startInitThread.
	 */
	private InitThread initThread = new InitThread(this);

	public void startInitThread() {
		// A Thread can be started only once; isAlive only prevents a second start while the thread
		// is still running.
		if (!initThread.isAlive()) {
			initThread.start();
		}
	}

	private Runnable commandRunnable = new CommandTask(this);

	public void startAd() {
		refreshThread.init(this.context, this);
		this.init();
		// Only the first startAd in the process clears the flag and starts the init thread; later
		// views skip this step.
		if (initialized) {
			initialized = false;
			startInitThread();
		}
	}

	/** 设置是否初始化联网标识 */
	public void setInitFlag(boolean initFlag) {
		// Setting true lets the next view that is constructed start its init thread again; the
		// shared refresh thread is stopped in either case.
		initialized = initFlag;
		refreshThread.stopRefresh();
	}
}
