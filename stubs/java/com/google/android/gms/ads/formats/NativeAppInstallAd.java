package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: the app install ad's asset getters;
 * not the real SDK.
 */
public abstract class NativeAppInstallAd extends NativeAd {
	public abstract NativeAd.Image getIcon();

	public abstract Double getStarRating();

	public abstract CharSequence getStore();

	public abstract CharSequence getPrice();
}
