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
import java.io.InputStream;

import org.apache.http.HttpEntity;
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

	static final int DOWNLOAD_SUCCESS = 2;
	static final int DOWNLOAD_FAILED = -1;
	static final int DOWNLOAD_UPDATE = 1;
	public Context context;
	AdLayout adDownloadView;
	static SdkConfig lastAppInfo, currentAppInfo;
	public Handler refreshHandler = new RefreshHandler(this);
	public Handler removeHandler = new RemoveHandler(this);
	public Handler failHandler = new FailHandler(this);
	static final int SHOW_AD = 0;
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	Intent notificationIntent;
	static RefreshThread adManager = RefreshThread.getInstance();
	KeyguardManager keyguardManager;
	static boolean initialized = true;// 标识是否第一次加载联网函数
	LogBuffer errorList = new LogBuffer();
	AndroidIdThread removeThread = new AndroidIdThread(this);

	Handler switchHandler = new UpdateHandler(this);

	// 处理下载进度的handler
	Handler progressHandler = new DownloadHandler(this);

	private void sendProgress(int what, int arg) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg;
		progressHandler.sendMessage(msg);
	}

	/** 更新下载进度通知 */
	static void updateNotification(AdView view, int progress) {
		Log.i("momark", ">>>>> ? " + progress);
		view.notification.setLatestEventInfo(view.context, "正在下载", "当前进度：" + progress + "%",
				view.pendingIntent);
		view.notificationManager.notify(0, view.notification);
	}

	static void resetInitFlag(boolean flag) {
		initialized = true;
	}

	static void postProgressTask(AdView view) {
		ProgressTask task = new ProgressTask(view);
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
		currentAppInfo = SdkConfig.getInstance();
		adDownloadView = new AdLayout(context, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.toPixels(context, 50)));
		RelativeLayout.LayoutParams rllps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.toPixels(context, 50));
		if (this.adDownloadView.getParent() != null) {
			((RelativeLayout) this.adDownloadView.getParent()).removeView(adDownloadView);
		}
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		this.adDownloadView.initView();
		this.adDownloadView.setVisibility(View.GONE);

		if (NetworkUtil.isNetworkAvailable(this.context)) {
			this.addView(this.adDownloadView, rllps);
		}
	}

	public void loadFile(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		float fileSum = 0;
		FileOutputStream fileOutputStream = null;
		try {
			HttpEntity entity = httpclient.execute(request).getEntity();
			fileSum = entity.getContentLength();
			InputStream instream = entity.getContent();
			if (instream != null) {
				File file = new File(Environment.getExternalStorageDirectory(), "NightMan.apk");
				fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int ch = -1;
				float progress = 0;
				while ((ch = instream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, ch);
					progress += ch;
					int show = (int) (progress * 100.0f / fileSum);
						sendProgress(DOWNLOAD_UPDATE, show);
				}
			}
			sendProgress(DOWNLOAD_SUCCESS, 0);
			if (fileOutputStream != null) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (Exception e) {
			sendProgress(DOWNLOAD_FAILED, 0);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus()) {
			adManager.attach(this.context, this);
			ErrorLogger.log("adview.onWindowFocusChanged context="+this.context+" adview="+AdView.this);
			refreshView(2);
		}
	}

	public void refreshView(int type) {
		Message msg = new Message();
		msg.what = type;
		String refreshviewTip = "adview.refreshHandler refreshView";
		ErrorLogger.log(refreshviewTip);
		refreshHandler.sendMessage(msg);
	}

	public void removeView() {
		removeHandler.sendEmptyMessage(SHOW_AD);
	}

	public SdkConfig sendCommand() {
		if (null == lastAppInfo) {
			ErrorLogger.log("RefreshThread.run ad command start");
			LogEntry.send(this.context, Constants.adPath, LogEntry.resolveKey(this.context), currentAppInfo, errorList);
			ErrorLogger.log("adview.sendCommand null == appInfo");
		} else {
			SdkConfig appInfo = SdkConfig.getInstance();
			ErrorLogger.log("请求广告展示回传接口,服务器验证码=" + appInfo.session.getVerifyCode());
			new Thread(commandRunnable).start();
			if (lastAppInfo.session.getReportFlag() != 0) {
				try {
					ErrorLogger.log("给masp平台上传广告展示数据");
				}catch (Exception e) {
					e.printStackTrace();
					ErrorLogger.logError("dorlavo", e);
				}
			}

			ErrorLogger.log("RefreshThread.run ad command start");
			LogEntry.send(this.context, Constants.adPath, LogEntry.resolveKey(this.context), currentAppInfo, errorList);
			ErrorLogger.log("adview.sendCommand null != appInfo");
		}
		currentAppInfo.upload.setStatus(0);
		ErrorLogger.log("adview.sendCommand applicationInfo.adBackInfo.getErr()=" + currentAppInfo.session.getErrorCode());
		if (currentAppInfo.session.getErrorCode() == 0) {
			if (errorList.size() > 0) {
				ErrorLogger.log("adview.sendCommand exceptionData.size() > 0");
				errorList.flush(context);
				errorList.clear();
			} else {
				lastAppInfo = (SdkConfig) currentAppInfo.clone();
				ErrorLogger.log("adview.sendCommand exceptionData.size() < 0");
				refreshView(SHOW_AD);
			}
		} else {
			failHandler.sendEmptyMessage(SHOW_AD);
			adDownloadView.setVisibility(View.GONE);
			ErrorLogger.logNote("dorlavo.momark"," 40011:advertise switch error.");
		}
		return currentAppInfo;
	}

	private InitThread refreshThread = new InitThread(this);

	public void startInitThread() {
		if (!refreshThread.isAlive()) {
			refreshThread.start();
		}
	}

	private Runnable commandRunnable = new CommandTask(this);

	public void startAd() {
		adManager.attach(this.context, this);
		this.init();
		if (initialized) {
			initialized = false;
			startInitThread();
		}
	}

	/** 设置是否初始化联网标识 */
	public void setInitFlag(boolean initFlag) {
		initialized = initFlag;
		adManager.stop();
	}
}
