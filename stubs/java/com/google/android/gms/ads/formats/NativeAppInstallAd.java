package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: the app install ad's asset getters;
 * not the real SDK.
 */
public abstract class NativeAppInstallAd extends NativeAd {
	public abstract CharSequence getHeadline();

	public abstract List<NativeAd.Image> getImages();

	public abstract CharSequence getBody();

	public abstract NativeAd.Image getIcon();

	public abstract CharSequence getCallToAction();

	public abstract Double getStarRating();

	public abstract CharSequence getStore();

	public abstract CharSequence getPrice();
}
