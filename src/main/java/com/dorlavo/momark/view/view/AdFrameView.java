package com.dorlavo.momark.view.view;

import android.content.Context;
import android.view.View;

/**
 * 盖在广告上的边框视图，接收广告的点击
 */
public final class AdFrameView extends View {

	public AdFrameView(Context context) {
		super(context);
	}
}
