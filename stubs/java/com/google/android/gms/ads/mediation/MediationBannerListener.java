package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads SDK's MediationBannerListener: the banner events a mediation
 * adapter reports, each naming the adapter; not the real SDK.
 */
public interface MediationBannerListener {
	void onAdClicked(MediationBannerAdapter adapter);

	void onAdClosed(MediationBannerAdapter adapter);

	void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode);

	void onAdLeftApplication(MediationBannerAdapter adapter);

	void onAdLoaded(MediationBannerAdapter adapter);

	void onAdOpened(MediationBannerAdapter adapter);
}
