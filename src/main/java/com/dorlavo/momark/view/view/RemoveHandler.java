package com.dorlavo.momark.view.view;

import android.os.Handler;
import android.os.Message;

/**
 * 移除广告
 */
final class RemoveHandler extends Handler {

	private AdView adView;

	RemoveHandler(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		adView.removeAllViews();
	}
}
