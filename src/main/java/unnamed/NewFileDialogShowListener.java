/*
 * Once the new-file dialog is shown, replaces its neutral button's handler with the download
 * handler. A click then runs the name check and download without the dialog closing by itself.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class NewFileDialogShowListener implements DialogInterface.OnShowListener {

	final ShowNewFileDialogTask task;
	final EditText input;

	NewFileDialogShowListener(ShowNewFileDialogTask t, EditText ed){
		task = t;
		input = ed;
	}

	@Override public final void onShow(DialogInterface dialog){
		task.activity.quaternaryDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new DownloadSkinClickListener(this));
	}

}
