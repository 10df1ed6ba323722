package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeContentAdMapper: holds the content ad's assets
 * through plain setters and getters; not the real SDK.
 */
public abstract class NativeContentAdMapper extends NativeAdMapper {
	private String headline;
	private List<NativeAd.Image> images;
	private String body;
	private NativeAd.Image logo;
	private String callToAction;
	private String advertiser;

	public void setHeadline(String headline) { this.headline = headline; }

	public String getHeadline() { return headline; }

	public void setImages(List<NativeAd.Image> images) { this.images = images; }

	public List<NativeAd.Image> getImages() { return images; }

	public void setBody(String body) { this.body = body; }

	public String getBody() { return body; }

	public void setLogo(NativeAd.Image logo) { this.logo = logo; }

	public NativeAd.Image getLogo() { return logo; }

	public void setCallToAction(String callToAction) { this.callToAction = callToAction; }

	public String getCallToAction() { return callToAction; }

	public void setAdvertiser(String advertiser) { this.advertiser = advertiser; }

	public String getAdvertiser() { return advertiser; }
}
