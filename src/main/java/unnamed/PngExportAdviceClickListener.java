/*
 * On the dialog's button, checks whether the package named in the code is installed and logs the
 * result. It then reports the text typed into the input field through ACRA's
 * handleSilentException, which sends a report without throwing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.EditText;

import com.ZenneLor.skeditorFree.MainActivity;

import org.acra.ACRA;

final public class PngExportAdviceClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final EditText input;
	public PngExportAdviceClickListener(MainActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override public void onClick(DialogInterface dialog, int whichButton) {
		boolean mcpeInstalled = false;
		// A missing package throws NameNotFoundException and leaves the flag false; any other
		// exception is swallowed the same way.
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.mojang.minecraftpe", 0);
			if (packageInfo != null) mcpeInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			// app not found
		} catch (Exception e) {
		}
		Log.i("MainActivity", "mc pe is " + (mcpeInstalled ? "" : "NOT ") + "installed");
		ACRA.getErrorReporter().handleSilentException(new Exception("PngExport Advice! " + input.getText()));
	}
}
