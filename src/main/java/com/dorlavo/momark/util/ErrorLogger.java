package com.dorlavo.momark.util;

import android.util.Log;

/**
 * SDK的调试日志：普通信息与带异常的错误信息。
 */
public final class ErrorLogger {

	public static void log(String message) {
		Log.d(Constants.logTag, message);
	}

	public static void logError(String message, Exception e) {
		Log.e(Constants.logTag, message, e);
	}

	private ErrorLogger() {
	}
}
