/*
 * Relays each banner ad event from the ads SDK's AdListener to a MediationBannerListener and adds
 * the AbstractAdViewAdapter as the first argument, so the mediation side knows which adapter
 * raised the event. Each callback is a one-line forward and keeps no state of its own.
 */
package unnamed;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.internal.client.zza;
import com.google.android.gms.ads.mediation.MediationBannerListener;

public final class BannerListenerAdapter extends AdListener implements zza {
	final AbstractAdViewAdapter adapter;
	final MediationBannerListener listener;

	public BannerListenerAdapter(AbstractAdViewAdapter adapter, MediationBannerListener listener) {
		this.adapter = adapter;
		this.listener = listener;
	}

	@Override public void onAdClicked() { listener.onAdClicked(adapter); }

	@Override public void onAdClosed() { listener.onAdClosed(adapter); }

	/**
	 * The error code passes through unchanged.
	 */
	@Override public void onAdFailedToLoad(int errorCode) { listener.onAdFailedToLoad(adapter, errorCode); }

	@Override public void onAdLeftApplication() { listener.onAdLeftApplication(adapter); }

	@Override public void onAdLoaded() { listener.onAdLoaded(adapter); }

	@Override public void onAdOpened() { listener.onAdOpened(adapter); }
}
