package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeContentAd: the content ad's asset getters; not
 * the real SDK.
 */
public abstract class NativeContentAd extends NativeAd {
	public abstract NativeAd.Image getLogo();

	public abstract CharSequence getAdvertiser();
}
