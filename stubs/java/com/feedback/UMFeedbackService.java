package com.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback service: remembers the new-reply notification
 * type and, with no server, answers the feedback screen with a plain dialog.
 */
public class UMFeedbackService {
	private static final String TAG = "UMFeedbackService";

	private static NotificationType notificationType;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		notificationType = type;
		Log.i(TAG, "new-reply notification on: " + notificationType);
	}

	public static void openUmengFeedbackSDK(Context context) {
		new AlertDialog.Builder(context)
			.setTitle("Feedback")
			.setMessage("Feedback is not available in this build.")
			.setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
			.show();
		Log.i(TAG, "openUmengFeedbackSDK: feedback not available");
	}
}
