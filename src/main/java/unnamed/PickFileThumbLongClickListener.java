package unnamed;

import android.view.View;

import com.ZenneLor.skeditorFree.MainActivity$pickFileFromListAdapter;

final public class PickFileThumbLongClickListener implements View.OnLongClickListener {
	final MainActivity$pickFileFromListAdapter adapter;

	public PickFileThumbLongClickListener(MainActivity$pickFileFromListAdapter adapter) { this.adapter = adapter; }

	@Override
	public boolean onLongClick(View v) {
		((View) v.getParent()).performLongClick(); // pass the long click on to the parent view
		// false leaves this view's long click unconsumed; the parent's own result is dropped.
		return false;
	}
}
