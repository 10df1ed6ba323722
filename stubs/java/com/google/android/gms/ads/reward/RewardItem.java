package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardItem: the type and amount of a reward; not the
 * real SDK.
 */
public interface RewardItem {
	String getType();

	int getAmount();
}
