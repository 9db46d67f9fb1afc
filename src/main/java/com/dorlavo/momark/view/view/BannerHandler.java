package com.dorlavo.momark.view.view;

import android.os.Handler;
import android.os.Message;

import com.dorlavo.momark.util.LocationHelper;

/**
 * 按网页能否前进、后退更新按钮图片
 */
final class BannerHandler extends Handler {

	private AdBrowserView browserView;

	BannerHandler(AdBrowserView browserView) {
		this.browserView = browserView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 计时器停止后仍可能收到最后一条消息
		if (browserView.webView == null) {
			return;
		}
		browserView.previewButton.setImageBitmap(LocationHelper.loadBitmap(browserView.context,
				browserView.webView.canGoBack() ? "momark_preview.png" : "momark_preview2.png"));
		browserView.nextButton.setImageBitmap(LocationHelper.loadBitmap(browserView.context,
				browserView.webView.canGoForward() ? "momark_next.png" : "momark_next2.png"));
	}
}
