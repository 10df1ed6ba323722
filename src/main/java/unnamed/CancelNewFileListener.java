/*
 * Cancels the new-file dialog when its button is clicked, which also runs any cancel listener on
 * it.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelNewFileListener implements DialogInterface.OnClickListener {

	final ShowNewFileDialogTask task;

	CancelNewFileListener(ShowNewFileDialogTask t){
		task = t;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
