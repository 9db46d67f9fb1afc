/*
 * Wraps an ad layout in a new AdHostView and adds that host to the given parent so it fills the
 * parent. The parent must be a RelativeLayout, because it is cast to one. getAdView returns the
 * host from the last attach, or null before any attach.
 */
package com.dorlavo.momark.view;

import android.content.Context;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.view.view.AdHostView;

/**
 * 广告加载者
 * 
 * 
 */
public final class AdAttacher {

    private RelativeLayout.LayoutParams layoutParams;
    private AdHostView adView;

    public final AdHostView getAdView() {
	return this.adView;
    }

    /**
     * 将广告视图依附到父布局
     * 
     * @param context
     *            上下文
     * @param parent
     *            父布局
     * @param child
     *            广告布局
     * @param sdkConfig
     *            广告配置
     */
    public final void attach(Context context, ViewParent parent,
	    RelativeLayout child, SdkConfig sdkConfig) {
	this.layoutParams = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.MATCH_PARENT,
		RelativeLayout.LayoutParams.MATCH_PARENT);
	this.adView = new AdHostView(context);
	// The view returned by AdHostView.attach replaces the one just created, and that returned view
	// is what gets added to the parent.
	this.adView = this.adView.attach((RelativeLayout) parent, child, sdkConfig);
	((RelativeLayout) parent).addView(this.adView,
		this.layoutParams);
    }
}
