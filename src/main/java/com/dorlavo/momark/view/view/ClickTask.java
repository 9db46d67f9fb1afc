package com.dorlavo.momark.view.view;

import android.content.Context;
import android.view.View;

import com.dorlavo.momark.request.LogEntry;
import com.dorlavo.momark.request.ReportBuilder;
import com.dorlavo.momark.util.Constants;

/**
 * 向服务器发送正在展示的广告的点击数据
 */
class ClickTask implements Runnable {

	private Context context;

	ClickTask(View view) {
		this.context = view.getContext();
	}

	public final void run() {
		LogEntry.send(context, Constants.clickPath, ReportBuilder.build(context, AdView.appInfo), AdView.appInfo, null);
	}
}
