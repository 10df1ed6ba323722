package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener: the ad events as empty methods, for
 * subclasses to override; not the real SDK.
 */
public abstract class AdListener {
	public void onAdClicked() { }

	public void onAdClosed() { }

	public void onAdFailedToLoad(int errorCode) { }

	public void onAdLeftApplication() { }

	public void onAdLoaded() { }

	public void onAdOpened() { }
}
