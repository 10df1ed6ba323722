/*
 * Gives a dialog button a listener that takes no action, so pressing it triggers only the dialog's
 * built-in handling, such as dismissal.
 */
package unnamed;

import android.content.DialogInterface;

import com.ZenneLor.skeditorFree.MainActivity;

final public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	public NoOpDialogClickListener(MainActivity activity) { this.activity = activity; }

	@Override public void onClick(DialogInterface di, int which) { } // intentionally does nothing
}
