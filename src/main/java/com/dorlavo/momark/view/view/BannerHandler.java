package com.dorlavo.momark.view.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dorlavo.momark.util.LocationHelper;

/**
 * 按网页能否前进、后退更新按钮图片
 */
final class BannerHandler extends Handler {

	private AdBrowserView browserView;
	// 四张按钮图片只读取一次，计时器每秒都会用到
	private Bitmap back, backOff, next, nextOff;

	BannerHandler(AdBrowserView browserView) {
		this.browserView = browserView;
		back = LocationHelper.loadBitmap(browserView.getContext(), "momark_preview.png");
		backOff = LocationHelper.loadBitmap(browserView.getContext(), "momark_preview2.png");
		next = LocationHelper.loadBitmap(browserView.getContext(), "momark_next.png");
		nextOff = LocationHelper.loadBitmap(browserView.getContext(), "momark_next2.png");
	}

	@Override
	public final void handleMessage(Message msg) {
		// 计时器停止后仍可能收到最后一条消息
		if (browserView.webView == null) {
			return;
		}
		browserView.backButton.setImageBitmap(browserView.webView.canGoBack() ? back : backOff);
		browserView.nextButton.setImageBitmap(browserView.webView.canGoForward() ? next : nextOff);
	}
}
