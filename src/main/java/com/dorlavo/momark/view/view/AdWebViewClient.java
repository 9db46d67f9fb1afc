/*
 * Keeps navigation inside the ad browser's WebView, sends mailto, geo, tel and sms links to other
 * apps through ACTION_VIEW, and shows load errors as a long toast.
 */
package com.dorlavo.momark.view.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class AdWebViewClient extends WebViewClient {

	private AdBrowserView browserView;

	AdWebViewClient(AdBrowserView view) {
		browserView = view;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Toast.makeText(browserView.context, "Sorry! " + description,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true for every URL stops the WebView from navigating on its own; ordinary
		// links are loaded here into the same view.
		if (url.startsWith("mailto:") || url.startsWith("geo:")
				|| url.startsWith("tel:") || url.startsWith("sms:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			browserView.context.startActivity(intent);
		} else {
			view.loadUrl(url);
		}
		return true;
	}
}
