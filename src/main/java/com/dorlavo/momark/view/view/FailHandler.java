package com.dorlavo.momark.view.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 广告切换失败：显示默认广告并通知监听器
 */
final class FailHandler extends Handler {

	private AdView adView;

	FailHandler(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		adView.adContainer.removeAllViews();
		adView.adContainer.showDefaultView();
		adView.adContainer.setVisibility(View.VISIBLE);
		adView.ConnectFailedWakeUp();
	}
}
