/*
 * Reads the device's Android ID on a background thread and sends it as {"data":{"aid":...}} to the
 * check-up path through LogEntry, using the ad view's shared request state and exception data.
 */
package com.dorlavo.momark.view.view;

import com.dorlavo.momark.request.LogEntry;
import com.dorlavo.momark.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送AndroidId
 * 
 */
final class AndroidIdThread extends Thread {

	private AdView adView;

	AndroidIdThread(AdView adView) {
		super();
		this.adView = adView;
	}

	public final void run() {
		// Stays empty when the ID is null or the JSON cannot be built; the send below still runs
		// with an empty body.
		String jsonStr = "";
		JSONObject json = new JSONObject();

		String androidId = android.provider.Settings.System.getString(
				adView.context.getContentResolver(),
				android.provider.Settings.System.ANDROID_ID);
		if (null != androidId) {
			try {
				json.put("aid", androidId);
				JSONObject data = new JSONObject();
				data.put("data", json);
				jsonStr = data.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogEntry.send(adView.context, Constants.checkUpPath, jsonStr, AdView.requestState,
				adView.exceptionData);
	}
}
