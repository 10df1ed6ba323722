/*
 * Posted to the UI thread by PickFileItemClickListener. It opens the editor through
 * proceedWithEditor, passing the name that getName returns for arrVal's entry at the stored
 * position.
 */
package unnamed;

import com.ZenneLor.skeditorFree.MainActivity$pickFileFromListAdapter;

public final class OpenEditorRunnable implements Runnable {
	final MainActivity$pickFileFromListAdapter adapter;
	final int position;

	OpenEditorRunnable(MainActivity$pickFileFromListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void run() { adapter.activity.proceedWithEditor(adapter.arrVal.get(position).getName()); }
}
