/*
 * When run, applies the stored color through selectThisColor on the activity that
 * skRenderer.getMainActivity returns for the stored renderer.
 */
package unnamed;

import com.ZenneLor.skeditorFree.skRenderer;

public final class SelectColorRunnable implements Runnable {
	final skRenderer renderer;
	final int color;

	public SelectColorRunnable(skRenderer renderer, int color) {
		this.renderer = renderer;
		this.color = color;
	}

	@Override public void run() { skRenderer.getMainActivity(renderer).selectThisColor(color); }
}
