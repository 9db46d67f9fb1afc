package com.dorlavo.momark.view.view;

/**
 * 发送ImageAdView的点击数据
 */
final class ImageClickTask extends ClickTask {

	ImageClickTask(ImageAdView view) {
		super(view);
	}
}
