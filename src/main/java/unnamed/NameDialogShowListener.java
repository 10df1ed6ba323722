package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Runs once the name dialog is visible, because getButton returns the button only after show().
 */
final class NameDialogShowListener implements DialogInterface.OnShowListener {

	final ShowNameDialogTask task;
	final EditText input;

	NameDialogShowListener(ShowNameDialogTask t, EditText ed){
		task = t;
		input = ed;
	}

	@Override public final void onShow(DialogInterface dialog){
		// replace the neutral button's handler so a click does not close the dialog
		task.activity.tertiaryDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new ImportPngClickListener(this));
	}

}
