package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, which no registry here serves: the callbacks that
 * MyActivity overrides, each doing nothing by default.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
