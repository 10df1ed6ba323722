/*
 * Queued by RotateButtonClickListener; when run, it calls btnRotate on the activity's renderer.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity;

final class RotateRunnable implements Runnable {
	final RotateButtonClickListener listener;

	RotateRunnable(RotateButtonClickListener listener) { this.listener = listener; }

	@Override public void run() { MainActivity.getRenderer(listener.activity).btnRotate(); }
}
