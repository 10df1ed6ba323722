/*
 * Handles a choice from the long-press menu of a file list entry and acts on the file at the
 * owner's position in the adapter's arrVal and arrName lists. The item index follows the order of
 * the menu strings built in PickFileItemLongClickListener: 0 copy, 1 delete, 2 rename, 3 send.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ZenneLor.skeditorFree.R;

final class FileActionMenuListener implements DialogInterface.OnClickListener {
	final PickFileItemLongClickListener owner;

	FileActionMenuListener(PickFileItemLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		if (item == 0) {
			Log.i("MainActivity", "user selected 'copy character' pos " + owner.position);
			// Copy and rename both go through loadSkinFile and differ only in the mode number, 2
			// here and 3 for rename.
			owner.adapter.activity.loadSkinFile(owner.adapter.arrVal.get(owner.position), 2, owner.position);
		} else if (item == 1) {
			Log.i("MainActivity", "user selected 'delete character' pos " + owner.position);
			// The file is deleted first, then both lists drop the same index so that names and
			// files stay paired; the list adapter is refreshed after that.
			owner.adapter.arrVal.get(owner.position).delete();
			owner.adapter.arrVal.remove(owner.position);
			owner.adapter.arrName.remove(owner.position);
			owner.adapter.activity.fileListAdapter.notifyDataSetChanged();
		} else if (item == 2) {
			Log.i("MainActivity", "user selected 'rename character' pos " + owner.position);
			owner.adapter.activity.loadSkinFile(owner.adapter.arrVal.get(owner.position), 3, owner.position);
		} else if (item == 3) {
			Log.i("MainActivity", "user selected 'send character' pos " + owner.position);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");

			String shareSubject = owner.adapter.activity.getResources().getString(R.string.share_subject);
			share.putExtra(Intent.EXTRA_SUBJECT, "SkEditor " + shareSubject);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The attached stream is a file URI built from the entry's path string.
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + owner.adapter.arrVal.get(owner.position).toString()));

			// If no app can take the share, the failure is logged and shown as a long toast
			// instead of being thrown.
			try {
				owner.adapter.activity.startActivity(Intent.createChooser(share, owner.adapter.activity.getResources().getString(R.string.share_chooser_title)));
			} catch (ActivityNotFoundException ex) {
				String msg = owner.adapter.activity.getResources().getString(R.string.share_no_app);
				Log.e("MainActivity", msg);
				Toast.makeText(owner.adapter.activity.getBaseContext(), msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
