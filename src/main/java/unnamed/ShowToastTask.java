/*
 * Runnable for runOnUiThread that shows its message as a short toast, using the application
 * context.
 */
package unnamed;

import android.widget.Toast;

import com.ZenneLor.skeditorFree.MainActivity;

public final class ShowToastTask implements Runnable {

	final MainActivity activity;
	final String message;

	public ShowToastTask(MainActivity a, String b){
		activity = a;
		message = b;
	}

	@Override public final void run(){
		Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

}
