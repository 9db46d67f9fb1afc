/*
 * Handles download messages from the ad view: it updates progress, opens the installer on success
 * and shows a toast on failure.
 */
package com.dorlavo.momark.view.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * 下载新版本应用程序
 *
 */
final class DownloadHandler extends Handler {

	private AdView adView;

	DownloadHandler(AdView adView) {
		super();
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {

		// Once the handling thread is interrupted, messages get no processing here.
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case AdView.DOWNLOAD_UPDATE:
				// 更新进度条
				AdView.updateProgress(adView, msg.arg1);

				break;
			case AdView.DOWNLOAD_SUCCESS:
				// Removes the ongoing notification with id 0 and opens the package installer on
				// the APK in external storage.
				adView.notificationManager.cancel(0);

				// 自动安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "NightMan.apk")),
						"application/vnd.android.package-archive");
				adView.context.startActivity(intent);

				break;

			// 下载失败
			case AdView.DOWNLOAD_FAILED:
				// Falls back to the default text when the bundle has no "error" string.
				String error = msg.getData().getString("error", "下载失败");
				Toast.makeText(adView.context, error, Toast.LENGTH_LONG).show();
				break;
			}
		}

		super.handleMessage(msg);
	}
}
