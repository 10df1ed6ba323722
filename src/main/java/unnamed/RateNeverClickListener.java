/*
 * Never-rate button: stores -1 in prefRateThisCounter through commit, which writes synchronously;
 * the rate-now button writes the same value, and rate-later writes 0.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.ZenneLor.skeditorFree.MainActivity;

// sets the rate counter to -1
public final class RateNeverClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	public RateNeverClickListener(MainActivity activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("prefRateThisCounter", -1).commit();
	}
}
