package unnamed;

import android.app.AlertDialog;

import com.ZenneLor.skeditorFree.MainActivity;
import com.ZenneLor.skeditorFree.skColorChooser$ColorChooserView;

// opens the color chooser dialog
final public class ColorChooserOpener implements Runnable {
	final MainActivity activity;
	ColorChooserOpener(MainActivity activity) { this.activity = activity; }

	/**
	 * Passed to runOnUiThread to open the color chooser, starting at the renderer's selected color.
	 */
	@Override public void run() {
		// The dialog is created first so the listener built next can dismiss it once a color is
		// picked.
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

		ColorSelectionListener listener = new ColorSelectionListener(this, alertDialog);
		// The chooser opens on the renderer's current mUserSelectedColor.
		skColorChooser$ColorChooserView view = new skColorChooser$ColorChooserView(activity, listener, MainActivity.getRenderer(activity).mUserSelectedColor);

		alertDialog.setView(view);
		alertDialog.show();
	}
}
