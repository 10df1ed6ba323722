/*
 * Handles a tap on a child view of a file list entry. It disables the entry's layout, icon and
 * label, then passes the click to the parent view with callOnClick, so the parent's own listener
 * decides what the tap does.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenneLor.skeditorFree.MainActivity$pickFileFromListAdapter;

final public class PickFileRowClickListener implements View.OnClickListener {
	final MainActivity$pickFileFromListAdapter adapter;
	final LinearLayout layout;
	final ImageView icon;
	final TextView label;

	public PickFileRowClickListener(MainActivity$pickFileFromListAdapter adapter, LinearLayout layout, ImageView icon, TextView label) {
		this.adapter = adapter;
		this.layout = layout;
		this.icon = icon;
		this.label = label;
	}

	@Override public void onClick(View view) {
		layout.setEnabled(false); // disable the item's views
		icon.setEnabled(false);
		label.setEnabled(false);

		((View) view.getParent()).callOnClick(); // pass the click on to the parent view
	}
}
