package com.admogo;

/**
 * Stand-in for the AdMogo ad mediation listener: the callbacks an AdMogoLayout
 * makes to the code that owns it.
 */
public interface AdMogoListener {
	void onClickAd();

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onReceiveAd();
}
