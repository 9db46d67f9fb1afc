package com.dorlavo.momark.util;

import com.dorlavo.momark.view.view.AdView;

/**
 * 广告视图的监听器
 */
public interface AdViewListener {

	/** 广告切换 */
	void onAdViewSwitchedAd(AdView adView);

	/** 广告请求失败 */
	void onConnectFailed(AdView adView);
}
