/*
 * Relays each rewarded video event to the object that AbstractAdViewAdapter.a returns for the
 * wrapped adapter, passing that adapter along. The video-specific callbacks map onto the matching
 * general ones, for example started to onVideoStarted.
 */
package unnamed;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class RewardedVideoListenerAdapter implements RewardedVideoAdListener {
	final AbstractAdViewAdapter adapter;

	public RewardedVideoListenerAdapter(AbstractAdViewAdapter adapter) { this.adapter = adapter; }

	/**
	 * The reward item is passed on unchanged.
	 */
	@Override public void onRewarded(RewardItem reward) { AbstractAdViewAdapter.a(adapter).onRewarded(adapter, reward); }

	@Override public void onRewardedVideoAdClosed() {
		AbstractAdViewAdapter.a(adapter).onAdClosed(adapter);
		// This runs only after the close has been reported, with the same adapter.
		AbstractAdViewAdapter.b(adapter);
	}

	@Override public void onRewardedVideoAdFailedToLoad(int errorCode) { AbstractAdViewAdapter.a(adapter).onAdFailedToLoad(adapter, errorCode); }

	@Override public void onRewardedVideoAdLeftApplication() { AbstractAdViewAdapter.a(adapter).onAdLeftApplication(adapter); }

	@Override public void onRewardedVideoAdLoaded() { AbstractAdViewAdapter.a(adapter).onAdLoaded(adapter); }

	@Override public void onRewardedVideoAdOpened() { AbstractAdViewAdapter.a(adapter).onAdOpened(adapter); }

	@Override public void onRewardedVideoStarted() { AbstractAdViewAdapter.a(adapter).onVideoStarted(adapter); }
}
