package com.dorlavo.momark.view.view;

/**
 * 发送AdHostView的点击数据
 */
final class DownloadTask extends ClickTask {

	DownloadTask(AdHostView view) {
		super(view);
	}
}
