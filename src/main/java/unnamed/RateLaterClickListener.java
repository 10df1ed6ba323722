/*
 * Rate-later button: writes 0 to the prefRateThisCounter preference with a synchronous commit,
 * while the rate-now and never buttons store -1.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.ZenneLor.skeditorFree.MainActivity;

// resets the rate counter to 0
public final class RateLaterClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	public RateLaterClickListener(MainActivity activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("prefRateThisCounter", 0).commit();
	}
}
