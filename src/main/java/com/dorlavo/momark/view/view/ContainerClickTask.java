package com.dorlavo.momark.view.view;

/**
 * 发送ContainerAdView的点击数据
 */
final class ContainerClickTask extends ClickTask {

	ContainerClickTask(ContainerAdView view) {
		super(view);
	}
}
