/*
 * Shows the interstitial ad only if it has finished loading; otherwise does nothing.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity;

public final class ShowAdTask implements Runnable {

	final MainActivity activity;

	public ShowAdTask(MainActivity a){
		activity = a;
	}

	@Override public final void run(){
		if (activity.interstitialAd.isLoaded()){
			activity.interstitialAd.show();
		}
	}

}
