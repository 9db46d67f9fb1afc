/*
 * Passes WebView loading progress and the page title to the hosting Activity, which it reaches
 * through the browser view's context.
 */
package com.dorlavo.momark.view.view;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 加载进度条
 * 
 */
final class AdChromeClient extends WebChromeClient {

	private AdBrowserView adBrowserView;

	AdChromeClient(AdBrowserView adBrowserView) {
		super();
		this.adBrowserView = adBrowserView;
	}

	/**
	 * WebView reports progress from 0 to 100, while Activity.setProgress expects 0 to 10000; for
	 * example, 50 becomes 5000.
	 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// 设置变化进度条
		((Activity) this.adBrowserView.context).setProgress(newProgress * 100);

	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// 设置变化标题
		((Activity) this.adBrowserView.context).setTitle(view.getTitle());

		super.onReceivedTitle(view, title);
	}
}
