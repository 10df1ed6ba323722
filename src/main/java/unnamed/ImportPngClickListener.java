/*
 * Handles the name dialog's neutral button. It reads the typed name, adds ".png" if needed, and
 * refuses a name already present in the public folder. It then copies the task's source file there
 * under that name and acts on the task's mode. Mode 1 closes the dialogs and opens the copy in the
 * editor. Mode 2 puts the copy at the top of the file list. Mode 3 deletes the source and replaces
 * its list entry. Any error is written into the dialog's title, and the dialog stays open so
 * another name can be tried.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.ZenneLor.skeditorFree.R;

import java.io.File;

final class ImportPngClickListener implements View.OnClickListener {

	final NameDialogShowListener showListener;

	ImportPngClickListener(NameDialogShowListener s){
		showListener = s;
	}

	@Override public final void onClick(View v){
		String name = showListener.input.getText().toString().trim();
		// A blank or whitespace-only name does nothing, and the dialog stays open.
		if (name.length() == 0) return;
		// For example "Steve" becomes "Steve.png", while "Skin.PNG" is kept as is.
		if (!name.toLowerCase().endsWith(".png")) name = name+".png";
		// stop if the file already exists
		try {
			File f = new File(showListener.task.activity.appPubDir, name);
			// This check also runs in rename mode, so keeping the same name is reported as an
			// existing file.
			if (f.exists()){
				showListener.task.activity.tertiaryDialog.setTitle(showListener.task.activity.getResources().getString(R.string.filename_exists) + " " + showListener.task.title);
				return;
			}
		} catch (Exception ex){
			showListener.task.activity.tertiaryDialog.setTitle(showListener.task.activity.getResources().getString(R.string.no_file_access) + " " + showListener.task.title);
			return;
		}
		try {
			Log.i("MainActivity", "name entered: " + name);
			// copy the png file to the user's pub dir with the typed name
			File fnew = new File(showListener.task.activity.appPubDir+name);
			showListener.task.activity.copy(showListener.task.file, fnew);
			// Passes the new file's path to the activity's cache refresher right after the copy,
			// so the copy is known before the list or the editor uses it.
			showListener.task.activity.cacheRefresher.ScanNow(String.valueOf(fnew));
			String label = name;
			// Strips the extension for the list label; for example "cape.png" becomes "cape".
			if (label.toLowerCase().endsWith(".png")) label = label.substring(0,name.length()-4);
			if (showListener.task.mode == 1){
				Log.i("MainActivity", "imported png as " + name);
				showListener.task.activity.tertiaryDialog.dismiss();
				showListener.task.activity.filePickerDialog.dismiss();
				showListener.task.activity.secondaryDialog.dismiss();
				// The three dialogs are dismissed before the editor is started with the new name.
				showListener.task.activity.runOnUiThread(new ProceedToEditorTask(this, name));
			} else if (showListener.task.mode == 2){
				Log.i("MainActivity", "copied png as " + name);
				// add the copy to the top of the file list
				showListener.task.activity.tertiaryDialog.dismiss();
				// Names and files are inserted at the same index in both lists so each label stays
				// paired with its file; inserting at 0 shifts the older entries down by one.
				showListener.task.activity.fileListAdapter.arrName.add(0, label);
				showListener.task.activity.fileListAdapter.arrVal.add(0, fnew);
				showListener.task.activity.fileListAdapter.notifyDataSetChanged();
			} else if (showListener.task.mode == 3){
				Log.i("MainActivity", "renamed png as " + name);
				// remove the original png and replace it with this
				showListener.task.file.delete();
				showListener.task.activity.tertiaryDialog.dismiss();
				// task.index must still point at the renamed entry; an out-of-range index throws,
				// and the catch below reports an import problem.
				showListener.task.activity.fileListAdapter.arrName.set(showListener.task.index, label);
				showListener.task.activity.fileListAdapter.arrVal.set(showListener.task.index, fnew);
				showListener.task.activity.fileListAdapter.notifyDataSetChanged();
			}
		}
		catch (Exception ex){
			Log.e("MainActivity", "" + ex.getMessage());
			showListener.task.activity.tertiaryDialog.setTitle(showListener.task.activity.getResources().getString(R.string.import_problem) + " " + showListener.task.title);
		}
	}

}
