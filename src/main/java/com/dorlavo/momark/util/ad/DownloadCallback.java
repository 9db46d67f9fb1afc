package com.dorlavo.momark.util.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 所有下载共用的回调：在主线程显示进度或失败，下载完成后移出队列并刷新下载管理界面
 */
public final class DownloadCallback extends Handler {

	private AdRegistry registry;

	DownloadCallback(AdRegistry registry) {
		super(Looper.getMainLooper());
		this.registry = registry;
	}

	@Override
	public final void handleMessage(Message msg) {
		DownloadTask task = (DownloadTask) msg.obj;
		if (msg.what == DownloadTask.FAILED) {
			task.getProgressLabel().setText("下载失败");
		} else {
			task.getProgressStrip().showSegments(msg.arg1);
			task.getProgressLabel().setText(msg.arg1 + "%");
		}
		if (msg.what == DownloadTask.DONE) {
			registry.adMap.remove(task.url);
			registry.managerView.refresh();
		}
	}
}
