package com.google.android.gms.ads.internal.client;

/**
 * Stand-in for the Google Mobile Ads SDK's obfuscated click listener interface zza; not the real
 * SDK.
 */
public interface zza {
	void onAdClicked();
}
