package com.dorlavo.momark.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dorlavo.momark.request.LogEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传本机已安装应用的包名列表
 */
public final class DeviceInfo {

	public static void startInfoThread(final Context context) {
		new Thread() {
			@Override
			public void run() {
				JSONArray packages = new JSONArray();
				for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
					packages.put(info.packageName);
				}
				JSONObject root = new JSONObject();
				JSONObject data = new JSONObject();
				try {
					data.put("a", packages);
					data.put("b", CryptoUtil.getDeviceKey(context));
					root.put("data", data);
				} catch (JSONException e) {
					ErrorLogger.logError(" DeviceInfo.startInfoThread", e);
				}
				LogEntry.send(context, Constants.uploadPkPath, root.toString(), null, null);
			}
		}.start();
	}

	private DeviceInfo() {
	}
}
