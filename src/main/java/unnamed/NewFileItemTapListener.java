/*
 * Sends a click on a new-file entry to the adapter's onItemSelected with the position captured at
 * construction; it behaves the same as NewFileItemClickListener.
 */
package unnamed;

import android.view.View;

import com.ZenneLor.skeditorFree.MainActivity$createNewFileFromAdapter;

final public class NewFileItemTapListener implements View.OnClickListener {
	final MainActivity$createNewFileFromAdapter adapter;
	final int position;

	public NewFileItemTapListener(MainActivity$createNewFileFromAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) { adapter.onItemSelected(position); }
}
