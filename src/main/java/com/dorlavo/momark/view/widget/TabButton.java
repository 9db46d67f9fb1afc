package com.dorlavo.momark.view.widget;

import android.content.Context;
import android.widget.Button;

/**
 * 圈子列表上方的标签按钮
 */
public final class TabButton extends Button {

	public TabButton(Context context) {
		super(context);
		setText("圈子");
	}
}
