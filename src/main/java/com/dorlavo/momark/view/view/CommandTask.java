package com.dorlavo.momark.view.view;

import com.dorlavo.momark.request.LogEntry;
import com.dorlavo.momark.request.ReportBuilder;
import com.dorlavo.momark.util.Constants;

/**
 * 广告展示回传：上一条广告展示结束时报告给服务器
 */
final class CommandTask implements Runnable {

	private AdView adView;

	CommandTask(AdView adView) {
		this.adView = adView;
	}

	public final void run() {
		LogEntry.send(adView.context, Constants.edadTag, ReportBuilder.build(adView.context, AdView.appInfo), AdView.requestState, null);
	}
}
