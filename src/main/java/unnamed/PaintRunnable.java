/*
 * Queued by PaintButtonClickListener; when run, it calls btnPaint on the activity's renderer.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity;

final class PaintRunnable implements Runnable {
	final PaintButtonClickListener listener;

	PaintRunnable(PaintButtonClickListener listener) { this.listener = listener; }

	@Override public void run() { MainActivity.getRenderer(listener.activity).btnPaint(); }
}
