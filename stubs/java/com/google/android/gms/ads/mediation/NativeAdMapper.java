package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAdMapper: the assets both kinds of ad have, the two override flags and
 * trackView,
 * shared by NativeContentAdMapper and NativeAppInstallAdMapper; not the real SDK.
 */
public abstract class NativeAdMapper {
	private String headline;
	private List<NativeAd.Image> images;
	private String body;
	private String callToAction;
	protected boolean overrideImpressionRecording;
	protected boolean overrideClickHandling;

	public void setHeadline(String headline) { this.headline = headline; }

	public String getHeadline() { return headline; }

	public void setImages(List<NativeAd.Image> images) { this.images = images; }

	public List<NativeAd.Image> getImages() { return images; }

	public void setBody(String body) { this.body = body; }

	public String getBody() { return body; }

	public void setCallToAction(String callToAction) { this.callToAction = callToAction; }

	public String getCallToAction() { return callToAction; }

	public void setOverrideImpressionRecording(boolean override) { overrideImpressionRecording = override; }

	public boolean getOverrideImpressionRecording() { return overrideImpressionRecording; }

	public void setOverrideClickHandling(boolean override) { overrideClickHandling = override; }

	public boolean getOverrideClickHandling() { return overrideClickHandling; }

	/** Called with the view that shows the ad; does nothing here. */
	public void trackView(View view) { }
}
