/*
 * Opens the file picked from the list. It disables the entry's layout, icon and label, and sets
 * the file's last-modified time to now. It then hands an OpenEditorRunnable to runOnUiThread and
 * finally dismisses the adapter's dialog.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenneLor.skeditorFree.MainActivity$pickFileFromListAdapter;

final public class PickFileItemClickListener implements View.OnClickListener {
	final MainActivity$pickFileFromListAdapter adapter;
	final LinearLayout layout;
	final ImageView icon;
	final TextView label;
	final int position;

	public PickFileItemClickListener(MainActivity$pickFileFromListAdapter adapter, LinearLayout layout, ImageView icon, TextView label, int position) {
		this.adapter = adapter;
		this.layout = layout;
		this.icon = icon;
		this.label = label;
		this.position = position;
	}

	@Override public void onClick(View view) {
		layout.setEnabled(false); // disable the item's views
		icon.setEnabled(false);
		label.setEnabled(false);

		adapter.activity.setLastModifiedToNow(adapter.arrVal.get(position));
		adapter.activity.runOnUiThread(new OpenEditorRunnable(adapter, position));
		adapter.dialog.dismiss();
	}
}
