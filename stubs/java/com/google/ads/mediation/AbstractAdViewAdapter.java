package com.google.ads.mediation;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

/**
 * Stand-in for the Google Mobile Ads SDK's AbstractAdViewAdapter: only the two obfuscated static
 * accessors the listener adapters call, over public fields a test can set; not the real SDK. Not
 * abstract here, so a test can create one directly.
 */
public class AbstractAdViewAdapter implements MediationBannerAdapter, MediationRewardedVideoAdAdapter {
	/** The mediation listener that rewarded video events go to; a returns it. */
	public MediationRewardedVideoAdListener rewardedVideoAdListener;
	/** The rewarded video ad in use, if any; b drops it. */
	public Object rewardedVideoAd;

	public AbstractAdViewAdapter() { }

	public AbstractAdViewAdapter(MediationRewardedVideoAdListener listener) {
		rewardedVideoAdListener = listener;
	}

	/** Returns the adapter's rewarded video mediation listener. */
	public static MediationRewardedVideoAdListener a(AbstractAdViewAdapter adapter) {
		return adapter.rewardedVideoAdListener;
	}

	/** Drops the adapter's rewarded video ad, once it has closed. */
	public static void b(AbstractAdViewAdapter adapter) {
		adapter.rewardedVideoAd = null;
	}
}
