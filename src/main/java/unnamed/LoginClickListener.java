/*
 * Starts the skin upload on a new thread and closes the dialog, but only when both the username
 * and the password are non-empty.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ZenneLor.skeditorFree.MainActivity;

public final class LoginClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	final EditText usernameInput;
	final EditText passwordInput;

	public LoginClickListener(MainActivity a, EditText b, EditText c){
		activity = a;
		usernameInput = b;
		passwordInput = c;
	}

	@Override public final void onClick(DialogInterface dialog, int which){
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		if (username.length() > 0 && password.length() > 0) {
			// The upload runs off the UI thread because it makes blocking network requests.
			new Thread(new MojangSkinUploadTask(activity, username, password)).start();
			dialog.cancel();
		}
	}

}
