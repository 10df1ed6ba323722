package unnamed;

import android.content.DialogInterface;

/**
 * Placeholder handler given to the builder for the name dialog's neutral button.
 */
final class NeutralClickListener implements DialogInterface.OnClickListener {

	final ShowNameDialogTask task;

	NeutralClickListener(ShowNameDialogTask t){
		task = t;
	}

	// does nothing; the button's real handler is set when the dialog is shown
	@Override public final void onClick(DialogInterface arg0, int arg1){
	}

}
