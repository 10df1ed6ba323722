/*
 * Posted to the UI thread when the skin PUT returns a status outside 2xx; shows a long "Upload
 * failed" toast.
 */
package unnamed;

import android.widget.Toast;

final class UploadFailedPostToast implements Runnable {

	final MojangSkinUploadTask task;

	UploadFailedPostToast(MojangSkinUploadTask t){
		task = t;
	}

	@Override public final void run(){
		Toast.makeText(task.activity.getApplicationContext(), "Upload failed", Toast.LENGTH_LONG).show();	
	}

}
