package com.dorlavo.momark.view.view;

import java.util.TimerTask;

/**
 * 每秒通知网页视图更新按钮
 */
final class BrowserTimerTask extends TimerTask {

	private AdBrowserView browserView;

	BrowserTimerTask(AdBrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public final void run() {
		browserView.handler.sendEmptyMessage(0);
	}
}
