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

		if (null == AdView.appInfo || null == AdView.appInfo.info
				|| null == AdView.appInfo.adBackInfo
				|| null == AdView.appInfo.adBackViewData) {
			ErrorLogger.log("adview.refreshHandler null == appInfo");
			return;
		}

		if ("a".equals(AdView.appInfo.adBackInfo.getType())) {
			if (null == AdView.appInfo.adBackInfo.getAt()
					|| null == AdView.appInfo.adBackViewData.getImage()
					|| null == AdView.appInfo.adBackViewData.getDescription()) {
				ErrorLogger
						.log("adview.refreshHandler null == appInfo.adBackInfo.getAt()");
				return;
			}
		} else if ("b".equals(AdView.appInfo.adBackInfo.getType())) {
			if (AdView.appInfo.adBackInfo.isGif()
					&& null == AdView.appInfo.adBackViewData.getGifView()) {
				ErrorLogger
						.log("adview.refreshHandler null == appInfo.adBackViewData.getGifView()");
				return;
			}
		}

		if (0 == AdView.appInfo.adBackInfo.getShowMode()) {
			adView.adContainer.setVisibility(View.VISIBLE);
			adView.adContainer.bind(AdView.appInfo, AdView.requestState);
		} else {
			if (adView.adContainer.getVisibility() == View.GONE
					&& AdView.requestState.display.getShowMode() != 4) {
				adView.adContainer.setVisibility(View.VISIBLE);
				adView.adContainer.bind(AdView.appInfo, AdView.requestState);
			}

			if (adView.adContainer.getVisibility() == View.VISIBLE
					&& AdView.requestState.display.getShowMode() == 1) {
				adView.adContainer.bind(AdView.appInfo, AdView.requestState);
			}
		}

		if (0 == msgFlag) {
			adView.AdViewSwitchedWakeUp();
		}

		AdView.appInfo.adBackInfo.markShown(1);
		if (AdView.requestState.display.getShowMode() != 4) {
			AdView.requestState.display.markShown(1);
		}

		super.handleMessage(msg);
	}

}
