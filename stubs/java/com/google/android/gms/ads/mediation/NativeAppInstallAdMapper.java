package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAdMapper: holds the app install ad's
 * assets through plain setters and getters; not the real SDK.
 */
public abstract class NativeAppInstallAdMapper extends NativeAdMapper {
	private NativeAd.Image icon;
	private Double starRating;
	private String store;
	private String price;

	public void setIcon(NativeAd.Image icon) { this.icon = icon; }

	public NativeAd.Image getIcon() { return icon; }

	public void setStarRating(Double starRating) { this.starRating = starRating; }

	public Double getStarRating() { return starRating; }

	public void setStore(String store) { this.store = store; }

	public String getStore() { return store; }

	public void setPrice(String price) { this.price = price; }

	public String getPrice() { return price; }
}
