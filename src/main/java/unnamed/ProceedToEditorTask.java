/*
 * Opens the editor with the imported file's name, through the activity reached from the click
 * listener.
 */
package unnamed;

final class ProceedToEditorTask implements Runnable {

	final ImportPngClickListener clickListener;
	final String name;

	ProceedToEditorTask(ImportPngClickListener c, String n){
		clickListener = c;
		name = n;
	}

	@Override public final void run(){
		clickListener.showListener.task.activity.proceedWithEditor(name);
	}

}
