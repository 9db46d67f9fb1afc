package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent: keeps which context is resumed
 * (null after pause) and logs the session calls; the update check has no
 * server and answers that there is no update.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private static Context resumed;

	public static void onResume(Context context) {
		resumed = context;
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		resumed = null;
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void update(Context context) {
		Log.i(TAG, "update: no update");
	}
}
