package com.google.android.gms.ads.mediation;

import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAdMapper: the two override flags and trackView,
 * shared by NativeContentAdMapper and NativeAppInstallAdMapper; not the real SDK.
 */
public abstract class NativeAdMapper {
	protected boolean overrideImpressionRecording;
	protected boolean overrideClickHandling;

	public void setOverrideImpressionRecording(boolean override) { overrideImpressionRecording = override; }

	public boolean getOverrideImpressionRecording() { return overrideImpressionRecording; }

	public void setOverrideClickHandling(boolean override) { overrideClickHandling = override; }

	public boolean getOverrideClickHandling() { return overrideClickHandling; }

	/** Called with the view that shows the ad; does nothing here. */
	public void trackView(View view) { }
}
