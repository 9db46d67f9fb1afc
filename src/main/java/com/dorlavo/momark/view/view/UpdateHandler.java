/*
 * Applies the visibility carried in a message to the ad container and, for what 99, shows a
 * new-version dialog whose buttons start the download or close the dialog.
 */
package com.dorlavo.momark.view.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 更新新版本
 * 
 */
final class UpdateHandler extends Handler {

	AdView adView;

	UpdateHandler(AdView view) {
		adView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		// A message without an "isVisible" entry gives 0, which is View.VISIBLE, so a bare what-99
		// message also shows the container.
		int isVisible = bundle.getInt("isVisible");

		adView.adContainer.setVisibility(isVisible);

		// 有可用新版本
		if (msg.what == 99) {
			// 弹出提示
			AlertDialog dialog = new AlertDialog.Builder(adView.context)
					.setTitle("新版本更新").setPositiveButton("马上更新",
							new DownloadClickListener(this)).setNegativeButton(
							"下次再说", new CancelClickListener(this)).create();

			dialog.show();

		}

	}
}
