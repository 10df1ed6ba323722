package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd: the common base of native ads and the image
 * type their assets use; not the real SDK.
 */
public abstract class NativeAd {
	/** One image asset of a native ad. */
	public abstract static class Image {
		public abstract Drawable getDrawable();

		public abstract Uri getUri();

		public abstract double getScale();
	}
}
