package com.dorlavo.momark.view.view;

/**
 * 发送BannerAdView的点击数据
 */
final class BannerClickTask extends ClickTask {

	BannerClickTask(BannerAdView view) {
		super(view);
	}
}
