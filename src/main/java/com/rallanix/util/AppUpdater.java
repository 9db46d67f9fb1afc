package com.rallanix.util;

import android.app.Activity;

import com.mobclick.android.MobclickAgent;

/**
 * Checks for a new version of the app through the update service.
 */
public class AppUpdater
{
	public static void checkUpdate(Activity activity)
	{
		MobclickAgent.update(activity);
	}
}
