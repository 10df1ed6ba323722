package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: shows nothing and fetches nothing, but
 * records what it was asked; not the real SDK. loadAd "loads" at once; show() counts its calls and
 * uses a loaded ad up.
 */
public final class InterstitialAd {
	public final Context context;
	public boolean loaded;
	/** Calls of loadAd so far. */
	public int loadRequests;
	/** Calls of show so far, and how many of them found a loaded ad. */
	public int showCalls;
	public int shown;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void loadAd(AdRequest request) {
		loadRequests++;
		loaded = true;
	}

	public boolean isLoaded() { return loaded; }

	public void show() {
		showCalls++;
		if (!loaded) return;
		loaded = false;
		shown++;
	}
}
