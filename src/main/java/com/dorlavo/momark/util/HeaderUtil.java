package com.dorlavo.momark.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求头 a：应用与设备的标识，编码后发送。
 */
public final class HeaderUtil {

	public static String getHeader(Context context) {
		JSONObject header = new JSONObject();
		try {
			header.put("appid", Constants.appId);
			header.put("key", Constants.channelId);
			header.put("sv", Constants.sdkVersion);
			header.put("token", Constants.userToken);
			header.put("device", CryptoUtil.getDeviceKey(context));
		} catch (JSONException e) {
			ErrorLogger.logError(" HeaderUtil.getHeader", e);
		}
		return CryptoUtil.encode(header.toString().getBytes());
	}

	private HeaderUtil() {
	}
}
