package com.dorlavo.momark.util.ad;

import android.widget.TextView;

import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.FocusedTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 一个排队下载的文件：下载到 /sdcard/momark/，进度交给共用的回调显示
 */
public final class DownloadTask implements Runnable {

	static final int PROGRESS = 0;
	static final int DONE = 1;
	static final int FAILED = -1;

	final String url;
	private FocusedTextView focusedView;
	private ProgressStrip progressStrip;
	private TextView progressLabel;
	private DownloadCallback callback;
	private boolean started = false;

	public DownloadTask(String url, FocusedTextView focusedView, ProgressStrip progressStrip, TextView progressLabel) {
		this.url = url;
		this.focusedView = focusedView;
		this.progressStrip = progressStrip;
		this.progressLabel = progressLabel;
	}

	public final void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public final FocusedTextView getFocusedView() {
		return focusedView;
	}

	/** 显示进度的横向进度条 */
	public final ProgressStrip getProgressStrip() {
		return progressStrip;
	}

	public final TextView getProgressLabel() {
		return progressLabel;
	}

	/** 开始下载；列表每次刷新都会调用，只有第一次生效 */
	public final synchronized void start() {
		if (!started) {
			started = true;
			new Thread(this).start();
		}
	}

	public final void run() {
		String name = url.substring(url.lastIndexOf("/") + 1);
		// 下载中的文件带有标记，已下载列表不显示它
		File partial = new File("/sdcard/momark/" + name + ".donsonmomark");
		try {
			URLConnection connection = new URL(url).openConnection();
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(partial);
			byte[] buffer = new byte[4096];
			int done = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				if (total > 0) {
					callback.obtainMessage(PROGRESS, (int) (done * 100L / total), 0, this).sendToTarget();
				}
			}
			out.close();
			in.close();
			partial.renameTo(new File("/sdcard/momark/" + name));
			callback.obtainMessage(DONE, 100, 0, this).sendToTarget();
		} catch (Exception e) {
			ErrorLogger.logError(" DownloadTask.run " + url, e);
			partial.delete();
			callback.obtainMessage(FAILED, this).sendToTarget();
		}
	}
}
