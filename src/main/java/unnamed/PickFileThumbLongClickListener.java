package unnamed;

import android.view.View;

import com.ZenneLor.skeditorFree.MainActivity$pickFileFromListAdapter;

final public class PickFileThumbLongClickListener implements View.OnLongClickListener {
	final MainActivity$pickFileFromListAdapter adapter;

	public PickFileThumbLongClickListener(MainActivity$pickFileFromListAdapter adapter) { this.adapter = adapter; }

	@Override
	public boolean onLongClick(View v) {
		// pass the long click on to the parent view; its result is this view's, so a consumed long
		// click delivers no click on release
		return ((View) v.getParent()).performLongClick();
	}
}
