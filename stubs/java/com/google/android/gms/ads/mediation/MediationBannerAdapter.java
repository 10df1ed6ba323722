package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads SDK's MediationBannerAdapter: only a type for the adapter
 * that MediationBannerListener's events name as their source; not the real SDK.
 */
public interface MediationBannerAdapter {
}
