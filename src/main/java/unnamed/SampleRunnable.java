/*
 * Queued by SampleButtonClickListener; when run, it calls btnSample on the activity's renderer.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity;

final class SampleRunnable implements Runnable {
	final SampleButtonClickListener listener;

	SampleRunnable(SampleButtonClickListener listener) { this.listener = listener; }

	@Override public void run() { MainActivity.getRenderer(listener.activity).btnSample(); }
}
