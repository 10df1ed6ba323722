package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: shows nothing and fetches nothing, but
 * records what it was asked; not the real SDK. loadAd "loads" at once (isLoaded() becomes true and
 * the listener's onAdLoaded runs), unless loadSucceeds is false, then onAdFailedToLoad(3) runs.
 * show() counts every call; if an ad was loaded it is used up (isLoaded() false again) and the
 * listener gets onAdOpened then onAdClosed. Everything runs synchronously on the calling thread.
 */
public final class InterstitialAd {
	/** Error code passed to onAdFailedToLoad when loadSucceeds is false (the SDK's "no fill"). */
	public static final int ERROR_CODE_NO_FILL = 3;

	public final Context context;
	public String adUnitId;
	public AdListener adListener;
	/** Set to false before loadAd to make loading fail. */
	public boolean loadSucceeds = true;
	public boolean loaded;
	/** Calls of loadAd so far, and the last request given. */
	public int loadRequests;
	public AdRequest lastRequest;
	/** Calls of show so far, and how many of them found a loaded ad. */
	public int showCalls;
	public int shown;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

	public String getAdUnitId() { return adUnitId; }

	public void setAdListener(AdListener listener) { adListener = listener; }

	public AdListener getAdListener() { return adListener; }

	public void loadAd(AdRequest request) {
		loadRequests++;
		lastRequest = request;
		loaded = loadSucceeds;
		AdListener listener = adListener;
		if (listener != null) {
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		}
	}

	public boolean isLoaded() { return loaded; }

	public void show() {
		showCalls++;
		if (!loaded) return;
		loaded = false;
		shown++;
		AdListener listener = adListener;
		if (listener != null) {
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}
