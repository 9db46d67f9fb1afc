/*
 * Handles the download screen's exit button. When the screen was opened from an ad, it finishes
 * the AdActivity and starts the web activity for the owner's saved webUrl; otherwise it only
 * finishes the activity.
 */
package com.dorlavo.momark.view.view;

import android.view.View;

import com.dorlavo.momark.activity.AdActivity;
import com.dorlavo.momark.util.ErrorLogger;

final class ExitClickListener implements View.OnClickListener{
    private DownloadManagerView owner;

    ExitClickListener(DownloadManagerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The owner's context is cast to AdActivity, so this listener works only when the screen
        // is hosted by that activity.
        if (owner.fromAd) {
            ((AdActivity) owner.context).finish();
            ErrorLogger.log("dorlavo downview ivExit=" + owner.exitButton);
            (new AdActivity()).startWebActivity(owner.context, owner.webUrl);
        } else {
            ErrorLogger.log("dorlavo downview ivExit=" + owner.exitButton);
            ((AdActivity) owner.context).finish();
        }
    }
}
