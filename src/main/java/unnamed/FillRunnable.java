/*
 * Queued by FillButtonClickListener; when run, it calls btnFill on the activity's renderer.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity;

final class FillRunnable implements Runnable {
	final FillButtonClickListener listener;

	FillRunnable(FillButtonClickListener listener) { this.listener = listener; }

	@Override public void run() { MainActivity.getRenderer(listener.activity).btnFill(); }
}
