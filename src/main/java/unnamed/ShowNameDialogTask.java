/*
 * Builds and shows the dialog that asks for a png file name, with the default text filled in. The
 * dialog is stored as the activity's tertiaryDialog, which the show listener and the import
 * handler both reach. The file, mode and index are kept for ImportPngClickListener, which decides
 * between import, copy and rename.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.ZenneLor.skeditorFree.MainActivity;
import com.ZenneLor.skeditorFree.R;

import java.io.File;

public final class ShowNameDialogTask implements Runnable {

	final MainActivity activity;
	final String title;
	final String defaultText;
	final File file;
	final int mode;
	final int index;

	public ShowNameDialogTask(MainActivity a, String b, String c, File d, int e, int f){
		activity = a;
		title = b;
		defaultText = c;
		file = d;
		mode = e;
		index = f;
	}

	@Override public final void run(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setText(defaultText);
		builder.setView(input);
		// The neutral button's listener here is a placeholder; the real handler is put on the
		// button after the dialog is shown.
		builder.setNeutralButton(activity.getResources().getString(R.string.filename_help_button), new NeutralClickListener(this));
		builder.setNegativeButton(activity.getResources().getString(R.string.filename_cancel_button), new CancelNameDialogListener(this));
		// The dialog is stored before show() because the show listener looks up the button through
		// activity.tertiaryDialog.
		activity.tertiaryDialog = builder.create();
		// Dialog buttons exist only once the dialog is shown, so swapping the handler must wait
		// for this callback.
		activity.tertiaryDialog.setOnShowListener(new NameDialogShowListener(this, input));
		activity.tertiaryDialog.show();
	}

}
