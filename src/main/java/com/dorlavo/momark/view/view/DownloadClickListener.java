/*
 * Confirm-button handler of the update dialog. On the ad view reached through the UpdateHandler,
 * it stores a notification manager, an intent that reopens the current activity class, a pending
 * intent and an ongoing download notification. It then shows that notification with id 0 at 0%
 * progress, dismisses the dialog and starts the download.
 */
package com.dorlavo.momark.view.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 确定下载
 * 
 */
final class DownloadClickListener implements DialogInterface.OnClickListener {

	private UpdateHandler handler;

	DownloadClickListener(UpdateHandler updateHandler) {
		this.handler = updateHandler;
	}

	public final void onClick(DialogInterface dialog, int which) {
		handler.adView.notificationManager = (NotificationManager) handler.adView.context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		handler.adView.downloadIntent = new Intent(handler.adView.context,
				handler.adView.context.getClass());
		// SINGLE_TOP makes a tap on the notification reuse the activity already on top rather than
		// stack a new one.
		handler.adView.downloadIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Notification id 0 must match the id that DownloadHandler cancels once the download
		// succeeds.
		handler.adView.pendingIntent = PendingIntent.getActivity(
				handler.adView.context, 0, handler.adView.downloadIntent, 0);

		// 定义通知的标题
		handler.adView.notification = new Notification(
				android.R.drawable.stat_sys_download, "开始下载...", System
						.currentTimeMillis());

		// This flag indicates that the notification is 'ongoing'.
		handler.adView.notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// 定义通知的详细信息
		handler.adView.notification.setLatestEventInfo(
				handler.adView.context, "正在下载", "当前进度：0%",
				handler.adView.pendingIntent);

		// 把该通知显示出来
		handler.adView.notificationManager.notify(0,
				handler.adView.notification);

		dialog.dismiss();

		// 开始下载
		AdView.startDownload(handler.adView);

	}
}
