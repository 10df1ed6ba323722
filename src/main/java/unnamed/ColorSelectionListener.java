/*
 * Receives the color picked in the dialog that ColorChooserOpener builds. It applies the color
 * through the activity's selectThisColor, then dismisses that dialog; the key is ignored.
 */
package unnamed;

import android.app.AlertDialog;

import com.ZenneLor.skeditorFree.skColorChooser$OnColorChangedListener;

final class ColorSelectionListener implements skColorChooser$OnColorChangedListener {
	final ColorChooserOpener owner;
	final AlertDialog dialog;

	ColorSelectionListener(ColorChooserOpener owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void colorChanged(String key, int color) {
		owner.activity.selectThisColor(color);
		dialog.dismiss();
	}
}
