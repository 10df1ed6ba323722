package com.google.android.gms.ads.reward.mediation;

/**
 * Stand-in for the Google Mobile Ads SDK's MediationRewardedVideoAdAdapter: only a type for the
 * adapter that MediationRewardedVideoAdListener's events name as their source; not the real SDK.
 */
public interface MediationRewardedVideoAdAdapter {
}
