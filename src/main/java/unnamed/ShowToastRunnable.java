/*
 * Shows the stored message as a long toast, using the application context of the activity that
 * skRenderer.getMainActivity returns for the stored renderer.
 */
package unnamed;

import android.widget.Toast;

import com.ZenneLor.skeditorFree.skRenderer;

final public class ShowToastRunnable implements Runnable {
	final skRenderer renderer;
	final String message;

	public ShowToastRunnable(skRenderer renderer, String message) {
		this.renderer = renderer;
		this.message = message;
	}

	@Override public void run() { Toast.makeText(skRenderer.getMainActivity(renderer).getApplicationContext(), message, Toast.LENGTH_LONG).show(); }
}
