/*
 * Reacts to refresh messages by checking that the shared AdView.appInfo is complete and then
 * binding it, together with the request state, into the ad view's container.
 */
package com.dorlavo.momark.view.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorlavo.momark.util.ErrorLogger;

/**
 * 刷新广告
 * 
 */
final class RefreshHandler extends Handler {

	private AdView adView;

	RefreshHandler(AdView view) {
		this.adView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		int msgFlag = msg.what;

		ErrorLogger.log("adview.refreshHandler handleMessage");

		// 若程序异常次数大于0，则放弃显示广告
		if (adView.exceptionData.size() > 0) {
			ErrorLogger.log("adview.refreshHandler exceptionData.size() > 0");
			return;
		}

		if (null == AdView.appInfo || null == AdView.appInfo.state
				|| null == AdView.appInfo.session
				|| null == AdView.appInfo.sdkInfo) {
			ErrorLogger.log("adview.refreshHandler null == appInfo");
			return;
		}

		// Type "a" needs texts, a background view and an icon view; type "b" needs a GIF view only
		// when the ad is a GIF; other types pass with no check.
		if ("a".equals(AdView.appInfo.session.getAdType())) {
			if (null == AdView.appInfo.session.getTexts()
					|| null == AdView.appInfo.sdkInfo.getBackgroundView()
					|| null == AdView.appInfo.sdkInfo.getIconView()) {
				ErrorLogger
						.log("adview.refreshHandler null == appInfo.adBackInfo.getAt()");
				return;
			}
		} else if ("b".equals(AdView.appInfo.session.getAdType())) {
			if (AdView.appInfo.session.isGif()
					&& null == AdView.appInfo.sdkInfo.getGifView()) {
				ErrorLogger
						.log("adview.refreshHandler null == appInfo.adBackViewData.getGifView()");
				return;
			}
		}

		// Default code 0 shows and binds. Otherwise, a hidden container is shown and bound unless
		// the request state's default code is 4, and a visible one is bound when that code is 1.
		// With a hidden container and code 1, both blocks run and bind is called twice.
		if (0 == AdView.appInfo.session.getDefaultCode()) {
			adView.adContainer.setVisibility(View.VISIBLE);
			adView.adContainer.bind(AdView.appInfo, AdView.requestState);
		} else {
			if (adView.adContainer.getVisibility() == View.GONE
					&& AdView.requestState.session.getDefaultCode() != 4) {
				adView.adContainer.setVisibility(View.VISIBLE);
				adView.adContainer.bind(AdView.appInfo, AdView.requestState);
			}

			if (adView.adContainer.getVisibility() == View.VISIBLE
					&& AdView.requestState.session.getDefaultCode() == 1) {
				adView.adContainer.bind(AdView.appInfo, AdView.requestState);
			}
		}

		// Only a message with what 0 calls AdViewSwitchedWakeUp.
		if (0 == msgFlag) {
			adView.AdViewSwitchedWakeUp();
		}

		// Both sessions are set to version 1 after each pass, except the request state's session
		// when its default code is 4.
		AdView.appInfo.session.setVersion(1);
		if (AdView.requestState.session.getDefaultCode() != 4) {
			AdView.requestState.session.setVersion(1);
		}

		super.handleMessage(msg);
	}

}
