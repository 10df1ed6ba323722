/*
 * Cancels the name dialog when its button is clicked, which also runs any cancel listener on it.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelNameDialogListener implements DialogInterface.OnClickListener {

	final ShowNameDialogTask task;

	CancelNameDialogListener(ShowNameDialogTask t){
		task = t;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
