package com.dorlavo.momark.util;

import android.content.Context;
import android.widget.TextView;

/**
 * 始终处于焦点状态的文本视图，使单行跑马灯效果持续滚动。
 */
public class FocusedTextView extends TextView {

	public FocusedTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
