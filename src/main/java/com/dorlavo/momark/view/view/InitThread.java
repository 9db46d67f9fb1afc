/*
 * Background start-up for the ad view. It first checks that app and channel ids are set. When the
 * device is online and the keyguard is not restricting input, it sends device information to the
 * init action. A result code of 1 clears exception data, marks init as done and posts a message
 * hiding the container. A code of 0 with a pending message posts the update prompt. If the code is
 * then 0, it either sends stored exception data or starts the Android ID and refresh threads.
 */
package com.dorlavo.momark.view.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorlavo.momark.network.NetworkUtil;
import com.dorlavo.momark.request.DeviceInfo;
import com.dorlavo.momark.request.LogEntry;
import com.dorlavo.momark.util.Constants;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.refresh.RefreshThread;

/**
 * 尝试向服务器发送初始化信息
 * 
 */
final class InitThread extends Thread {

	private AdView adView;

	InitThread(AdView adView) {
		super();
		this.adView = adView;
	}

	public final void run() {
		// app key为空
		if (TextUtils.isEmpty(Constants.appId) || "null".equals(Constants.appId)) {
			Log.w("momark", "App key is null");
			return;
		}

		// 开发者ID为空
		if (TextUtils.isEmpty(Constants.channelId)
				|| "null".equals(Constants.channelId)) {
			Log.w("momark", "Developers id is null");
			return;
		}

		// When offline or locked, no init is sent, and the checks below read whatever state an
		// earlier request left.
		if (NetworkUtil.isNetworkAvailable(adView.context)
				&& !adView.keyguardManager.inKeyguardRestrictedInputMode()) {

			ErrorLogger.log("错误次数 = " + AdView.requestState.state.getCode());

			String info = DeviceInfo.getDeviceHeader(adView.context);
			ErrorLogger.log("InitThread.run Init command start");
			LogEntry.send(adView.context, Constants.initAction, info,
					AdView.requestState, adView.exceptionData);

			// Returning here skips the exception upload and the thread starts below.
			if (AdView.requestState.state.getCode() == 1) {
				// 清空异常数据
				adView.exceptionData.flush();

				// 设置初始化标志
				AdView.setInitDone(true);

				// 隐藏广告栏
				Message message = new Message();
				Bundle data = new Bundle();
				data.putInt("isVisible", View.GONE);
				message.setData(data);
				adView.mainHandler.sendMessage(message);

				return;
			} else if (AdView.requestState.state.getCode() == 0) {
				// 有新版本时弹出更新提示
				if (!TextUtils.isEmpty(Constants.pendingMessage)) {
					Message message = new Message();
					new Bundle();
					// 99 is the value UpdateHandler treats as a new version being available.
					message.what = 99;
					adView.mainHandler.sendMessage(message);
				}
			}

		}

		// 成功了就开始正常请求
		if (AdView.requestState.state.getCode() == 0) {
			// 若有异常数据，则存起来
			if (adView.exceptionData.size() > 0) {
				// Stored exception data is sent and cleared instead of starting normal requests,
				// which then wait for a later run.
				adView.exceptionData.send(adView.context);
				adView.exceptionData.flush();
			} else // 正常请求广告数据
			{

				// 启动androidid请求
				if (Constants.appSecret != null) {
					// Runs only when an app secret is set; the isAlive check avoids starting a
					// running thread again.
					if (!adView.androidIdThread.isAlive())
						adView.androidIdThread.start();
				}

				// 启动refresh线程
				if (!AdView.refreshThread.isAlive()) {
					// A Thread can be started only once. If start throws
					// IllegalThreadStateException, the instance from RefreshThread.getInstance is
					// initialised with this view and started in its place.
					try {
						AdView.refreshThread.start();
					} catch (IllegalThreadStateException e) { // 处理线程的状态异常
						AdView.refreshThread = RefreshThread.getInstance();
						AdView.refreshThread.init(adView.context, adView);
						AdView.refreshThread.start();
					}
				}

			}
		}

		try {
			// 等待1秒
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
