/*
 * Builds and shows the dialog that asks for a skin name to download, starting with an empty field.
 * The dialog is stored as the activity's quaternaryDialog before being shown. This lets the show
 * listener replace the neutral button's handler, and lets the download handler write errors into
 * the title.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.ZenneLor.skeditorFree.MainActivity;
import com.ZenneLor.skeditorFree.R;

public final class ShowNewFileDialogTask implements Runnable {

	final MainActivity activity;
	final String title;

	public ShowNewFileDialogTask(MainActivity a, String b){
		activity = a;
		title = b;
	}

	@Override public final void run(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setText("");
		builder.setView(input);
		// The neutral button's listener here is replaced once the dialog is shown.
		builder.setNeutralButton(activity.getResources().getString(R.string.filename_help_button), new NewFileNeutralClickListener(this));
		builder.setNegativeButton(activity.getResources().getString(R.string.filename_cancel_button), new CancelNewFileListener(this));
		activity.quaternaryDialog = builder.create();
		activity.quaternaryDialog.setOnShowListener(new NewFileDialogShowListener(this, input));
		activity.quaternaryDialog.show();
	}

}
