package com.google.android.gms.ads.reward.mediation;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * Stand-in for the Google Mobile Ads SDK's MediationRewardedVideoAdListener: the rewarded video
 * events a mediation adapter reports, each naming the adapter; not the real SDK.
 */
public interface MediationRewardedVideoAdListener {
	void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardItem reward);

	void onAdClosed(MediationRewardedVideoAdAdapter adapter);

	void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode);

	void onAdLeftApplication(MediationRewardedVideoAdAdapter adapter);

	void onAdLoaded(MediationRewardedVideoAdAdapter adapter);

	void onAdOpened(MediationRewardedVideoAdAdapter adapter);

	void onVideoStarted(MediationRewardedVideoAdAdapter adapter);
}
