/*
 * Rate-now button: stores -1 in prefRateThisCounter, the same value RateNeverClickListener writes,
 * then opens the app's store page through a market URI built from its package name.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ZenneLor.skeditorFree.MainActivity;

public final class RateAppClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	public RateAppClickListener(MainActivity activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("prefRateThisCounter", -1).commit();

		Uri marketUri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
		// The intent is started only if some activity resolves it, which avoids
		// ActivityNotFoundException when no market app is installed.
		if(activity.getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0) {
			activity.startActivity(marketIntent);
		}
	}

}
