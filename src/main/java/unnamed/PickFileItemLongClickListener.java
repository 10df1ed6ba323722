/*
 * On a long press of a file list entry, gives haptic feedback and shows a menu titled with the
 * entry's name that offers copy, delete, rename and send. FileActionMenuListener handles the
 * choice and reads this listener's adapter and position.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.ZenneLor.skeditorFree.MainActivity$pickFileFromListAdapter;
import com.ZenneLor.skeditorFree.R;

final public class PickFileItemLongClickListener implements View.OnLongClickListener {
	final MainActivity$pickFileFromListAdapter adapter;
	/**
	 * Index into both arrName and arrVal, fixed when the listener is built.
	 */
	final int position;
	public PickFileItemLongClickListener(MainActivity$pickFileFromListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override public boolean onLongClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		// The array order sets the indexes 0 to 3 that FileActionMenuListener checks, so a reorder
		// here needs the same change there.
		CharSequence[] items = {
				                       adapter.activity.getResources().getString(R.string.action_copy),
				                       adapter.activity.getResources().getString(R.string.action_delete),
				                       adapter.activity.getResources().getString(R.string.action_rename),
				                       adapter.activity.getResources().getString(R.string.action_send),
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
		builder.setTitle(adapter.arrName.get(position));
		builder.setItems(items, new FileActionMenuListener(this));
		AlertDialog popupMenu = builder.create();
		popupMenu.show();
		// Returning true consumes the long click, so the view delivers no click on release.
		return true;
	}
}
