package unnamed;

import android.content.DialogInterface;

/**
 * Placeholder handler given to the builder for the download dialog's neutral button.
 */
final class NewFileNeutralClickListener implements DialogInterface.OnClickListener {

	final ShowNewFileDialogTask task;

	NewFileNeutralClickListener(ShowNewFileDialogTask t){
		task = t;
	}

	// does nothing; the button's real handler is set when the dialog is shown
	@Override public final void onClick(DialogInterface arg0, int arg1){
	}

}
