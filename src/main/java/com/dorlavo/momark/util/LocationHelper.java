package com.dorlavo.momark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 设备的最后已知位置，以及SDK自带图片的读取。
 */
public final class LocationHelper {

	private Location location;

	public LocationHelper(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
	}

	/** 纬度，位置未知时为0 */
	public String getLatitude() {
		return String.valueOf(location == null ? 0 : location.getLatitude());
	}

	/** 经度，位置未知时为0 */
	public String getLongitude() {
		return String.valueOf(location == null ? 0 : location.getLongitude());
	}

	/** 读取assets中的SDK图片 */
	public static Bitmap loadBitmap(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			ErrorLogger.logError(" LocationHelper.loadBitmap " + name, e);
			return null;
		}
	}
}
