/*
 * Handles a tap on the color button: gives haptic feedback, then posts a ColorChooserOpener to the
 * activity's UI thread to build and show the chooser dialog.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.ZenneLor.skeditorFree.MainActivity;

final public class ColorButtonClickListener implements View.OnClickListener {
	final MainActivity activity;
	public ColorButtonClickListener(MainActivity activity) { this.activity = activity; }

	@Override public void onClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		activity.runOnUiThread(new ColorChooserOpener(activity));
	}
}
