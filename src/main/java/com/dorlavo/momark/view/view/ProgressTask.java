package com.dorlavo.momark.view.view;

import com.dorlavo.momark.util.Constants;

/**
 * 在后台线程下载新版本，进度由AdView的下载handler显示
 */
final class ProgressTask implements Runnable {

	private AdView adView;

	ProgressTask(AdView adView) {
		this.adView = adView;
	}

	public final void run() {
		new Thread() {
			@Override
			public void run() {
				adView.loadFile(Constants.pendingMessage);
			}
		}.start();
	}
}
