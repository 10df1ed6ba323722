package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAdView: a FrameLayout that only keeps the native
 * ad it was given; not the real SDK.
 */
public class NativeAdView extends FrameLayout {
	private NativeAd nativeAd;

	public NativeAdView(Context context) {
		super(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd ad) { nativeAd = ad; }

	public NativeAd getNativeAd() { return nativeAd; }
}
