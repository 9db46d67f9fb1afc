package com.dorlavo.momark.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.util.UUID;

/**
 * 与服务器交换数据的编码，以及设备标识。
 */
public final class CryptoUtil {

	private static final String PREFS = "momark";
	private static final String KEY = "deviceKey";

	/** 上传数据编码为服务器读取的格式 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** 解码服务器返回的数据 */
	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}

	/** 保存开发者指定的设备标识 */
	public static void initKey(Context context, String keyCode) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, keyCode).commit();
	}

	/** 设备标识，第一次使用时生成并保存 */
	public static String getDeviceKey(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = preferences.getString(KEY, null);
		if (key == null) {
			key = UUID.randomUUID().toString();
			preferences.edit().putString(KEY, key).commit();
		}
		return key;
	}

	/** 是否连接了wifi */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private CryptoUtil() {
	}
}
