package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd: the common base of native ads and the image
 * type their assets use; not the real SDK.
 */
public abstract class NativeAd {
	/** One image asset of a native ad. */
	public abstract static class Image {
	}

	public abstract CharSequence getHeadline();

	public abstract List<NativeAd.Image> getImages();

	public abstract CharSequence getBody();

	public abstract CharSequence getCallToAction();
}
