package com.dorlavo.momark.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public final class DensityUtil {

	/** dip 换算为像素，四舍五入 */
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private DensityUtil() {
	}
}
