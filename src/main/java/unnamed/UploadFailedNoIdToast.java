/*
 * Posted to the UI thread when the profile reply holds no id; shows a long "Upload failed" toast.
 */
package unnamed;

import android.widget.Toast;

final class UploadFailedNoIdToast implements Runnable {

	final MojangSkinUploadTask task;

	UploadFailedNoIdToast(MojangSkinUploadTask t){
		task = t;
	}

	@Override public final void run(){
		Toast.makeText(task.activity.getApplicationContext(), "Upload failed", Toast.LENGTH_LONG).show();	
	}

}
