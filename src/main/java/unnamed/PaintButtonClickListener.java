/*
 * Selects the paint tool: gives haptic feedback, highlights the colorple button, then queues a
 * PaintRunnable on the GL surface view so that btnPaint runs from that view's event queue.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.ZenneLor.skeditorFree.MainActivity;
import com.ZenneLor.skeditorFree.R;

final public class PaintButtonClickListener implements View.OnClickListener {
	final MainActivity activity;
	public PaintButtonClickListener(MainActivity activity) { this.activity = activity; }

	@Override public void onClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		activity.highlightToolButton(R.id.colorple);
		MainActivity.getGlSurfaceView(activity).queueEvent(new PaintRunnable(this));
	}
}
