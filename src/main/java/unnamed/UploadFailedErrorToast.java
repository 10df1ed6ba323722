/*
 * Posted to the UI thread when the upload task catches an exception; shows a long "Upload failed"
 * toast.
 */
package unnamed;

import android.widget.Toast;

final class UploadFailedErrorToast implements Runnable {

	final MojangSkinUploadTask task;

	UploadFailedErrorToast(MojangSkinUploadTask t){
		task = t;
	}

	@Override public final void run(){
		Toast.makeText(task.activity.getApplicationContext(), "Upload failed", Toast.LENGTH_LONG).show();
	}

}
