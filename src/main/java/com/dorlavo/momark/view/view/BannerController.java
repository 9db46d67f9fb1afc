package com.dorlavo.momark.view.view;

/**
 * 网页视图的控制器，随网页视图创建
 */
final class BannerController {

	BannerController(AdBrowserView browserView) {
	}
}
