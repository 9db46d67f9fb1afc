package com.admogo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the AdMogo ad mediation banner: a LinearLayout whose "ad" is a
 * local placeholder TextView (no network). Once it is attached to a window and
 * has a listener, it shows the placeholder and reports onReceiveAd(), once.
 * It is registered with AdMogoManager while attached.
 */
public class AdMogoLayout extends LinearLayout {
	private AdMogoListener listener;
	private boolean attached;
	private boolean adShown;

	public AdMogoLayout(Context context) {
		super(context);
	}

	public AdMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdMogoListener(AdMogoListener listener) {
		this.listener = listener;
		showAd();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		AdMogoManager.layouts.add(this);
		showAd();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		AdMogoManager.layouts.remove(this);
		super.onDetachedFromWindow();
	}

	private void showAd() {
		if (!attached || listener == null || adShown) {
			return;
		}
		adShown = true;
		TextView ad = new TextView(getContext());
		ad.setText("AdMogo");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0, 100, 0));
		ad.setPadding(16, 8, 16, 8);
		addView(ad);
		listener.onReceiveAd();
	}
}
