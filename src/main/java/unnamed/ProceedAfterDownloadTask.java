/*
 * Opens the editor with the downloaded file's name, through the activity reached from the click
 * listener.
 */
package unnamed;

final class ProceedAfterDownloadTask implements Runnable {

	final DownloadSkinClickListener clickListener;
	final String name;

	ProceedAfterDownloadTask(DownloadSkinClickListener c, String n){
		clickListener = c;
		name = n;
	}

	@Override public final void run(){
		clickListener.showListener.task.activity.proceedWithEditor(name);
	}

}
