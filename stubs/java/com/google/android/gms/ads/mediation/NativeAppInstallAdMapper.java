package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAdMapper: holds the app install ad's
 * assets through plain setters and getters; not the real SDK.
 */
public abstract class NativeAppInstallAdMapper extends NativeAdMapper {
	private String headline;
	private List<NativeAd.Image> images;
	private String body;
	private NativeAd.Image icon;
	private String callToAction;
	private Double starRating;
	private String store;
	private String price;

	public void setHeadline(String headline) { this.headline = headline; }

	public String getHeadline() { return headline; }

	public void setImages(List<NativeAd.Image> images) { this.images = images; }

	public List<NativeAd.Image> getImages() { return images; }

	public void setBody(String body) { this.body = body; }

	public String getBody() { return body; }

	public void setIcon(NativeAd.Image icon) { this.icon = icon; }

	public NativeAd.Image getIcon() { return icon; }

	public void setCallToAction(String callToAction) { this.callToAction = callToAction; }

	public String getCallToAction() { return callToAction; }

	public void setStarRating(Double starRating) { this.starRating = starRating; }

	public Double getStarRating() { return starRating; }

	public void setStore(String store) { this.store = store; }

	public String getStore() { return store; }

	public void setPrice(String price) { this.price = price; }

	public String getPrice() { return price; }
}
