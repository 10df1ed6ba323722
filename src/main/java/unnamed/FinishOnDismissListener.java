/*
 * When the file picker dialog is dismissed, clears the activity's reference to it and ends the
 * activity if no current file name is set.
 */
package unnamed;

import android.content.DialogInterface;

import com.ZenneLor.skeditorFree.MainActivity;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;

	public FinishOnDismissListener(MainActivity a){
		activity = a;
	}

	@Override public final void onDismiss(DialogInterface dialog){
		activity.filePickerDialog = null;
		if (MainActivity.getCurrentFileName(activity).length() == 0) activity.finish();
	}

}
