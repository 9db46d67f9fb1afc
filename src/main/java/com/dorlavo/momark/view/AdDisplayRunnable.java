package com.dorlavo.momark.view;

import com.dorlavo.momark.request.LogEntry;
import com.dorlavo.momark.request.ReportBuilder;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.Constants;

/**
 * 开始展示广告：把刚展示的广告报告给服务器
 */
final class AdDisplayRunnable implements Runnable {

	private AdLayout adLayout;

	AdDisplayRunnable(AdLayout adLayout) {
		this.adLayout = adLayout;
	}

	public final void run() {
		SdkConfig config = SdkConfig.getInstance();
		LogEntry.send(adLayout.context, Constants.statPath, ReportBuilder.build(adLayout.context, config), config, adLayout.logBuffer);
	}
}
