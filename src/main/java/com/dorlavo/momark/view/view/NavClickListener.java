/*
 * Routes clicks from the browser view's controls by view id. Ids 1 and 2 move forward and back
 * through the web history, showing a toast when that is not possible. Id 3 reloads the current
 * URL, id 4 opens the download screen for the owner's URL, and id 5 releases the browser and
 * finishes its activity.
 */
package com.dorlavo.momark.view.view;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.dorlavo.momark.activity.AdActivity;

final class NavClickListener implements View.OnClickListener {
    private AdBrowserView owner;

    NavClickListener(AdBrowserView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Views using this listener must carry ids 1 to 5; any other id falls to the default case
        // and does nothing.
        switch (view.getId()) {
        case 1:
            if (owner.webView.canGoForward()) {
                owner.webView.goForward();
            } else {
                Toast.makeText(owner.context, "对不起， 您现在不能前进。", Toast.LENGTH_LONG)
                        .show();
            }
            break;

        case 2:
            if (owner.webView.canGoBack()) {
                owner.webView.goBack();
            } else {
                Toast.makeText(owner.context, "对不起， 您现在不能后退。", Toast.LENGTH_LONG)
                        .show();
            }
            break;

        case 3:
            // Reloads by loading the URL currently shown again.
            owner.webView.loadUrl(owner.webView.getUrl());
            break;

        case 4:
            // Passes false as the from-ad flag together with the owner's URL.
            new AdActivity().startDownActivity(owner.context, false, owner.url);
            break;

        case 5:
            // The browser is released before the activity is finished, so it is not used after the
            // screen closes.
            owner.release();
            ((Activity) owner.context).finish();
            break;

        default:
            break;
        }
    }
}
