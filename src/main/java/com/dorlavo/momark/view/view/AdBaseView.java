/*
 * Base for ad views: subclasses place their supplied child views in bind, and resetDownloading
 * here does nothing.
 */
package com.dorlavo.momark.view.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class AdBaseView extends RelativeLayout {
	public AdBaseView(Context context) {
		super(context);
	}

	public void resetDownloading(boolean bool) {
	}

	public abstract void bind(Object... params);
}
