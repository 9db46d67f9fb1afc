package com.dorlavo.momark.view.view;

import com.dorlavo.momark.util.Constants;
import com.dorlavo.momark.util.refresh.RefreshThread;

/**
 * Puts the SDK's process-wide state back as a newly started app has it: the SDK's threads of an
 * earlier test are stopped and waited for, and the next AdView initializes again.
 */
public final class SdkState {

	public static void reset() throws InterruptedException {
		AdView.refreshThread.stopRefresh();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof InitThread || thread instanceof AndroidIdThread || thread instanceof RefreshThread) {
				thread.join(10000);
			}
		}
		AdView.refreshThread = RefreshThread.getInstance();
		AdView.setInitDone(true);
		AdView.appInfo = null;
		Constants.pendingMessage = null;
		Constants.appId = null;
		Constants.channelId = null;
	}

	private SdkState() {
	}
}
