/*
 * Opens a list dialog of starting points for a new skin. The list holds the current file (if it
 * exists), three bundled templates, an online search entry, and every small png in the downloads
 * folder, newest first. Labels and files are built as parallel arrays with matching indexes. Both
 * arrays go to the activity's createNewFileFromAdapter, which handles the selection. The dialog is
 * stored as the activity's secondaryDialog, where later dialogs dismiss it.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenneLor.skeditorFree.MainActivity;
import com.ZenneLor.skeditorFree.MainActivity$createNewFileFromAdapter;
import com.ZenneLor.skeditorFree.R;

import java.io.File;
import java.util.Arrays;

public final class ImportSkinClickListener implements View.OnClickListener {

	final MainActivity activity;

	public ImportSkinClickListener(MainActivity a){
		activity = a;
	}

	@Override public final void onClick(View view){
		view.clearAnimation();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LinearLayout dialogtitleLinearLayout = new LinearLayout(activity);
		dialogtitleLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dialogtitleLinearLayout.setBackgroundColor(activity.panelColor);
		TextView tv = new TextView(activity);
		tv.setText(activity.getResources().getString(R.string.menu_new_from));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setTextColor(0xffffffff);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setPadding(30,30,30,30);
		dialogtitleLinearLayout.addView(tv);
		builder.setCustomTitle(dialogtitleLinearLayout);
		// small png files in the downloads folder
		File[] filesInDownloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles(new SmallPngFileFilter(activity));
		int downloadCount = 0;
		// listFiles returns null when the folder is missing or cannot be read; the count then
		// stays 0 and only the fixed entries are shown.
		if (filesInDownloadsDir != null) {
			downloadCount = filesInDownloadsDir.length;
			// Sorting is needed only when there are at least two files.
			if (downloadCount > 1) Arrays.sort(filesInDownloadsDir, new RecentFirstComparator(activity));
		}
		// The reuse entry is offered only when a file name is set and that file still exists in
		// the public folder.
		boolean currentExists = activity.currentFileName.length() > 0 && new File(activity.appPubDir+activity.currentFileName).exists();
		// Four fixed entries, plus the downloads, plus one for the current file; for example 2
		// downloads with a current file gives 7 slots.
		String[] choices = new String[4+downloadCount+(currentExists?1:0)];
		File[] choiceFiles = new File[choices.length];
		// k0 is the next free slot. It starts at 1 when the current-file entry takes slot 0,
		// otherwise at 0.
		int k0 = 0;
		if (currentExists){
			// Each label starts with a letter and a colon, which the adapter receives along with
			// the text.
			choices[k0] = "S:"+activity.getResources().getString(R.string.menu_reuse_filterless)+" \""+activity.currentFileName+"\"";
			choiceFiles[k0] = new File(activity.appPubDir+activity.currentFileName);
			++k0;
		}
		choices[k0] = "T:Steve "+activity.getResources().getString(R.string.menu_reuse_asis);
		choiceFiles[k0] = new File(activity.appPrvDir+"steve.png");
		++k0;
		choices[k0] = "t:Alex "+activity.getResources().getString(R.string.menu_reuse_asis);
		choiceFiles[k0] = new File(activity.appPrvDir+"alex.png");
		++k0;
		choices[k0] = "t:blank "+activity.getResources().getString(R.string.menu_reuse_asis);
		choiceFiles[k0] = new File(activity.appPrvDir+"blank.png");
		++k0;
		choices[k0] = "O:"+activity.getResources().getString(R.string.menu_search_online);
		choiceFiles[k0] = new File(activity.appPrvDir+"search.png");
		++k0;
		// Downloads fill the slots after the fixed entries; in the 7-slot example, k0 is 5, so
		// they go into slots 5 and 6.
		for (int k = 0; k < downloadCount; ++k){
			// the most recent download gets a D: prefix, the others d:
			choices[k+k0] = (k==0?"D:":"d:")+filesInDownloadsDir[k].getName();
			// The ".png" extension is dropped from the shown label only; the matching File keeps
			// its full name.
			if (choices[k+k0].toLowerCase().endsWith(".png")) choices[k+k0] = choices[k+k0].substring(0,choices[k+k0].length()-4);
			choiceFiles[k+k0] = filesInDownloadsDir[k];
		}
		MainActivity$createNewFileFromAdapter adapterForImportDialog = new MainActivity$createNewFileFromAdapter(activity, choices, choiceFiles);
		builder.setAdapter(adapterForImportDialog, null);
		activity.secondaryDialog = builder.create();
		activity.secondaryDialog.show();
		// The dialog exists only after create(), so the adapter gets its reference here in order
		// to dismiss it when a choice is made.
		adapterForImportDialog.dialog = activity.secondaryDialog; // hack to make adapter able to dismiss this dialog
	}

}
