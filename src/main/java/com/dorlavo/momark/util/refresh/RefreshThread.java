/*
 * A single background thread that asks an AdView for a new ad again and again while the host
 * activity is on top, the network is up and the keyguard does not restrict input. getInstance
 * creates the thread lazily. init sets the context and view, and run reads both, so init must come
 * before start. Each pass may request an ad and then sleeps Constants.timeoutSeconds seconds once
 * an ad has come back. stopRefresh ends the loop and clears the singleton, so a later getInstance
 * builds a fresh thread.
 */
package com.dorlavo.momark.util.refresh;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;

import com.dorlavo.momark.network.NetworkUtil;
import com.dorlavo.momark.request.PermissionReader;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.Constants;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.view.view.AdView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RefreshThread extends Thread {

    /**
     * Marked volatile so that a thread seeing it through the unlocked first check in getInstance
     * sees a fully built object.
     */
    private static volatile RefreshThread instance;
    /**
     * Static map of each context passed to init, with its view; both held weakly, so a closed
     * activity is not kept.
     */
    private static Map viewsByContext = new WeakHashMap();

    private Context context;
    private AdView adView;
    /**
     * Read and written under this object's lock in isRunning, stopRefresh and run. The write at
     * the end of run's else branch is not under the lock.
     */
    private boolean running;
    private KeyguardManager keyguardManager;
    private SdkConfig currentAd;

    private RefreshThread() {
	super();
	this.running = true;
    }

    public static RefreshThread getInstance() {
	if (instance == null) {
	    synchronized (RefreshThread.class) {
		if (instance == null) {
		    instance = new RefreshThread();
		}
	    }
	}

	return instance;
    }

    public final RefreshThread init(Context context, AdView view) {
	this.context = context;
	this.adView = view;
	// Each init adds an entry to the static map; it goes when its context is collected.
	viewsByContext.put(context, new WeakReference(view));
	this.running = true;
	// The value returned here is not kept. run fetches the ActivityManager again on each pass.
	context.getSystemService(Context.ACTIVITY_SERVICE);
	this.keyguardManager = ((KeyguardManager) context
		.getSystemService(Context.KEYGUARD_SERVICE));
	// Returns the static field, not this. After stopRefresh it is null even though this object has
	// just been set up.
	return RefreshThread.instance;
    }

    public final synchronized void stopRefresh() {
	this.running = false;
	// run keeps looping only while instance still refers to this thread, so clearing it here also
	// ends a loop that has already started.
	instance = null;
    }

    private synchronized boolean isRunning() {
	return this.running;
    }

    @Override
    public void run() {
	while (isRunning()) {

	    ActivityManager am = (ActivityManager) this.context
		    .getSystemService(Context.ACTIVITY_SERVICE);
	    boolean current = false;
	    // The top-activity check runs only when the app's permissions include GET_TASKS. Otherwise
	    // current stays false, and the loop ends after one pass.
	    if (PermissionReader.getPermissions(this.context).contains(
		    "android.permission.GET_TASKS")) {
		List<ActivityManager.RunningTaskInfo> taskInfo= am.getRunningTasks(2);
		if ((taskInfo != null) && (!taskInfo.isEmpty())) {
		    // The first task in the list is the front one. The class name of its top activity is
		    // matched against the context's class.
		    ComponentName cn = taskInfo.get(0).topActivity;
		    String className = cn.getClassName();
		    // only refresh while this context's activity is on top
		    if (this.context.getClass().toString()
			    .indexOf(className) >= 0) {
			// Class.toString gives "class " followed by the full name, so the match holds when the
			// top activity's full name occurs in that string.
			current = true;
		    }
		}
	    }
	    if (current) {

		// While offline or behind the keyguard no request is sent, but the loop still goes on.
		if ((NetworkUtil.isNetworkAvailable(this.context))
			&& (!this.keyguardManager.inKeyguardRestrictedInputMode())) {
		    this.currentAd = this.adView.sendCommand();
		}
		synchronized (this) {
		    // A stopRefresh meanwhile has cleared instance, and its stop stands.
		    this.running = instance == this;
		}
	    } else {

		// Once the activity is no longer on top, the view is flagged and the loop stops after this
		// pass.
		this.adView.setInitFlag(true);
		this.running = false;
	    }
	    try {
		// Until sendCommand has returned a non-null config, passes run back to back with no sleep.
		if (this.currentAd != null) {
		    Thread.sleep(Constants.timeoutSeconds * 1000);
		}
	    } catch (InterruptedException e) {
		// An interrupt only ends the sleep early. The loop then checks running again.
		ErrorLogger.logError("refreshThread interruptedException.", e);
	    }
	}
    }
}
