/*
 * Cancels the dialog whose button was clicked, so any cancel listener set on that dialog also
 * runs.
 */
package unnamed;

import android.content.DialogInterface;

import com.ZenneLor.skeditorFree.MainActivity;

public final class CancelLoginListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public CancelLoginListener(MainActivity a){
		activity = a;
	}

	@Override public final void onClick(DialogInterface dialog, int which){
		dialog.cancel();
	}

}
