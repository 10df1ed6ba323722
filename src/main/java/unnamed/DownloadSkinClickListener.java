package unnamed;

import android.util.Log;
import android.view.View;

import com.ZenneLor.skeditorFree.MainActivity;
import com.ZenneLor.skeditorFree.R;

import java.io.File;

final class DownloadSkinClickListener implements View.OnClickListener {

	final NewFileDialogShowListener showListener;

	DownloadSkinClickListener(NewFileDialogShowListener s){
		showListener = s;
	}

	/**
	 * Downloads the named skin into appPubDir, refusing a name that already exists there, then
	 * opens the editor.
	 */
	@Override public final void onClick(View v){
		String typed = showListener.input.getText().toString().trim();
		if (typed.length() == 0) return;
		// For example, "Steve" becomes "Steve.png", and that name is used both in the URL and for
		// the local file.
		if (!typed.toLowerCase().endsWith(".png")) typed = typed+".png";
		// stop if the file already exists in pub dir
		try {
			File f = new File(showListener.task.activity.appPubDir, typed);
			if (f.exists()){
				showListener.task.activity.quaternaryDialog.setTitle(showListener.task.activity.getResources().getString(R.string.filename_exists) + " " + showListener.task.title);
				return;
			}
		} catch (Exception ex){
			showListener.task.activity.quaternaryDialog.setTitle(showListener.task.activity.getResources().getString(R.string.no_file_access) + " " + showListener.task.title);
			return;
		}
		// try to download the file into pub dir with this name as .png, on a thread of its own: the
		// UI thread may not wait for the network. The outcome is shown back on the UI thread.
		final String name = typed;
		new Thread(new Runnable() { @Override public void run() {
			// wait a second before downloading
			try {
				Thread.sleep(1000);
			} catch (Exception ignoredException){ }
			// An empty result means success. Any other text is treated as failure and reported as
			// a missing PNG.
			final String result = MainActivity.downloadImageToFile("https://skins.minecraft.net/MinecraftSkins/"+name, showListener.task.activity.appPubDir+name);
			showListener.task.activity.runOnUiThread(new Runnable() { @Override public void run() {
				try {
					if (result.length() == 0){
						Log.i("MainActivity", "downloaded " + name);
						// proceed with editing the downloaded png
						showListener.task.activity.runOnUiThread(new ProceedAfterDownloadTask(DownloadSkinClickListener.this, name));
						showListener.task.activity.quaternaryDialog.dismiss();
						// filePickerDialog and secondaryDialog must be non-null here.
						showListener.task.activity.filePickerDialog.dismiss();
						showListener.task.activity.secondaryDialog.dismiss();
					} else {
						showListener.task.activity.quaternaryDialog.setTitle(showListener.task.activity.getResources().getString(R.string.missing_png) + " " + showListener.task.title);
					}
				}
				catch (Exception ex){
					showListener.task.activity.quaternaryDialog.setTitle(showListener.task.activity.getResources().getString(R.string.no_file_access) + " " + showListener.task.title);
				}
			}});
		}}).start();
	}

}
