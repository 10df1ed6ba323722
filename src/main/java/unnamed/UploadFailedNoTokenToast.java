/*
 * Posted to the UI thread when the login reply holds no access token; shows a long "Upload failed"
 * toast.
 */
package unnamed;

import android.widget.Toast;

final class UploadFailedNoTokenToast implements Runnable {

	final MojangSkinUploadTask task;

	UploadFailedNoTokenToast(MojangSkinUploadTask t){
		task = t;
	}

	@Override public final void run(){
		Toast.makeText(task.activity.getApplicationContext(), "Upload failed", Toast.LENGTH_LONG).show();	
	}

}
