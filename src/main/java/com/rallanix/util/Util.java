package com.rallanix.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, package and UMENG channel, for the "more games" page.
 */
public class Util
{
	public static int getVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}

	public static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}

	/** The manifest's UMENG_CHANNEL meta-data. */
	public static String getUmengChannel(Context context)
	{
		try
		{
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}
}
