/*
 * Sets sizes and margins, converted from dp to pixels with the stored context, on four
 * RelativeLayout.LayoutParams passed in a fixed order. Only the context constructor makes apply
 * usable, since the no-argument one leaves the context null.
 */
package com.dorlavo.momark.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorlavo.momark.util.DensityUtil;

/**
 * 广告布局助手
 * 
 */
public class AdLayoutHelper {

    private Context context;

    public AdLayoutHelper() {
    }

    public AdLayoutHelper(Context context) {
	this();
	this.context = context;
    }

    // re-layout ad view
    public void apply(ViewGroup.LayoutParams... params) {
	// params must hold at least four RelativeLayout.LayoutParams. Index 0 becomes a 40 dp square
	// placed 5 dp from the top and left.
	RelativeLayout.LayoutParams adIconImageContainerParams = (RelativeLayout.LayoutParams) params[0];
	adIconImageContainerParams.width = DensityUtil.dipToPx(context, 40);
	adIconImageContainerParams.height = DensityUtil.dipToPx(context, 40);
	adIconImageContainerParams.topMargin = DensityUtil.dipToPx(context, 5);
	adIconImageContainerParams.leftMargin = DensityUtil.dipToPx(context, 5);

	RelativeLayout.LayoutParams adIconTitleParams = (RelativeLayout.LayoutParams) params[1];
	adIconTitleParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	adIconTitleParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	adIconTitleParams.topMargin = DensityUtil.dipToPx(context, 5);
	// The title starts 50 dp from the left, clearing the 5 dp margin plus the 40 dp icon, and
	// keeps 60 dp free on the right.
	adIconTitleParams.leftMargin = DensityUtil.dipToPx(context, 50);
	adIconTitleParams.rightMargin = DensityUtil.dipToPx(context, 60);

	RelativeLayout.LayoutParams adIconDescParams = (RelativeLayout.LayoutParams) params[2];
	adIconDescParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	adIconDescParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	// Placed 25 dp down, below the single title line, and aligned at the same 50 dp left edge as
	// the title.
	adIconDescParams.topMargin = DensityUtil.dipToPx(context, 25);
	adIconDescParams.leftMargin = DensityUtil.dipToPx(context, 50);

	// Index 3 is a 25 dp square placed 18 dp from the top with a 10 dp right margin, which lies
	// inside the 60 dp the title leaves free on the right.
	RelativeLayout.LayoutParams adIconInParams = (RelativeLayout.LayoutParams) params[3];
	adIconInParams.width = DensityUtil.dipToPx(context, 25);
	adIconInParams.height = DensityUtil.dipToPx(context, 25);
	adIconInParams.topMargin = DensityUtil.dipToPx(context, 18);
	adIconInParams.rightMargin = DensityUtil.dipToPx(context, 10);
    }
}
