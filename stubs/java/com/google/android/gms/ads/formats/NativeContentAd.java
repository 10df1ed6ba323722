package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeContentAd: the content ad's asset getters; not
 * the real SDK.
 */
public abstract class NativeContentAd extends NativeAd {
	public abstract CharSequence getHeadline();

	public abstract List<NativeAd.Image> getImages();

	public abstract CharSequence getBody();

	public abstract NativeAd.Image getLogo();

	public abstract CharSequence getCallToAction();

	public abstract CharSequence getAdvertiser();
}
