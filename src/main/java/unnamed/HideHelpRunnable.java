/*
 * Queued by HideButtonClickListener. It shows the hide help only while the activity's
 * alreadyShowHideHelp flag is false, then calls the renderer's btnHide.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity;
import com.ZenneLor.skeditorFree.R;

final class HideHelpRunnable implements Runnable {
	final HideButtonClickListener listener;

	HideHelpRunnable(HideButtonClickListener listener) { this.listener = listener; }

	@Override public void run() {
		if (listener.activity.alreadyShowHideHelp == false) {
			listener.activity.ShowHelp("prefShowHideHelp", listener.activity.getResources().getString(R.string.help_hide_title),
					listener.activity.getResources().getString(R.string.help_hide_message));
			// The flag is set only after the help call, so every later run goes straight to
			// btnHide.
			listener.activity.alreadyShowHideHelp = true;
		}
		MainActivity.getRenderer(listener.activity).btnHide();
	}
}
