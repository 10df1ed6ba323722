/*
 * Robolectric tests of the skin list's long-press menu (copy, delete, rename, send), the "new
 * from" dialog and the name dialog. start() writes 32-high skins whose later names get later
 * modification times and launches the app, whose list shows the newest first. type() fills the
 * tertiary dialog's field and presses its neutral button, menu() long-presses a row and picks an
 * item from the dialog that appears, newFrom() opens the secondary dialog and reads its row
 * labels, and choose() clicks a row of it. Checks are made on the files in TestSkins.dir() and on
 * the adapter's arrName and arrVal lists.
 */
package com.ZenneLor.skeditorFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	/** writes the skins (oldest first) into SkEditor and starts the app on them */
	static MainActivity start(String... names) throws Exception {
		// Color.RED + i changes only the low byte, so each file gets its own colour, and times of
		// 1000000 * (i + 1) order the files by name.
		for (int i = 0; i < names.length; i++) TestSkins.write(names[i], 32, Color.RED + i, 1000000L * (i + 1));
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** types text into the shown dialog's field and clicks its confirm (neutral) button */
	static void type(AlertDialog d, String text) {
		// The looper is drained before typing so the dialog's pending work has run, and after the
		// click so whatever it posted is done.
		ShadowLooper.idleMainLooper();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * currentFileName is set at once, but the reader loads afterwards, so the test polls until the
	 * reader holds a bitmap from the named file.
	 */
	static void opened(MainActivity a, String name) throws Exception {
		assertEquals(name, a.currentFileName);
		TestSkins.until(() -> {
			skPngReader reader = MainActivity.getRenderer(a).pngReader;
			return reader != null && reader.PngBitmap != null && reader.fFile.getName().equals(name);
		});
	}

	/** moves a fresh skin to file with the given time */
	static File png(File file, long time) throws Exception {
		// The skin is written inside the skins directory and then moved by renameTo; the time is
		// set after the move, on the file's final path.
		file.getParentFile().mkdirs();
		TestSkins.write("tmp.png", 64, Color.GREEN, 0).renameTo(file);
		file.setLastModified(time);
		return file;
	}

	/** the labels of the "new from" dialog opened by the picker's button */
	static List<String> newFrom(MainActivity a) {
		// The picker's positive button opens the secondary dialog; each label is read from the
		// second child of the row view built by its adapter.
		a.filePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView list = a.secondaryDialog.getListView();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add(((TextView) ((LinearLayout) list.getAdapter().getView(i, null, list)).getChildAt(1)).getText().toString());
		return labels;
	}

	static void choose(MainActivity a, int row) {
		ListView list = a.secondaryDialog.getListView();
		list.getAdapter().getView(row, null, list).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * long-presses the list row, on its thumbnail or name by turns, and clicks the menu item (copy 0,
	 * delete 1, rename 2, send 3)
	 */
	static void menu(MainActivity a, int row, int item) {
		// item % 2 alternates the pressed child, so copy and rename press child 0 and delete and
		// send press child 1. A true result from performLongClick means the press was consumed, so
		// no click follows on release.
		View v = a.fileListAdapter.getView(row, null, a.filePickerDialog.getListView());
		new FrameLayout(a).addView(v); // a parent, as in the list
		assertTrue(((LinearLayout) v).getChildAt(item % 2).performLongClick()); // taken: no click on release
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	static File skin(String name) { return new File(TestSkins.dir(), name); }

	@Test
	public void copyGoesToTheTopOfTheList() throws Exception {
		MainActivity a = start("a.png", "b.png");
		menu(a, 1, 0);
		type(a.tertiaryDialog, "c");
		assertArrayEquals(MainActivity.readFileBytes(skin("a.png")), MainActivity.readFileBytes(skin("c.png")));
		assertEquals("[c, b, a]", a.fileListAdapter.arrName.toString());
		assertEquals(skin("c.png"), a.fileListAdapter.arrVal.get(0));
	}

	@Test
	public void deleteRemovesFileAndRow() throws Exception {
		MainActivity a = start("a.png", "b.png");
		menu(a, 0, 1);
		assertFalse(skin("b.png").exists());
		assertEquals("[a]", a.fileListAdapter.arrName.toString());
		assertEquals(1, a.filePickerDialog.getListView().getAdapter().getCount());
	}

	@Test
	public void renameChangesFileAndRow() throws Exception {
		MainActivity a = start("a.png", "b.png");
		menu(a, 1, 2);
		type(a.tertiaryDialog, "z");
		assertFalse(skin("a.png").exists());
		assertTrue(skin("z.png").exists());
		assertEquals("[b, z]", a.fileListAdapter.arrName.toString());
		assertEquals(skin("z.png"), a.fileListAdapter.arrVal.get(1));
	}

	@Test
	public void sendStartsAPngChooserOrToastsWhenNoAppTakesIt() throws Exception {
		MainActivity a = start("a.png");
		menu(a, 0, 3);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertEquals("file://" + skin("a.png"), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		shadowOf(a.getApplication()).checkActivities(true);
		menu(a, 0, 3);
		assertEquals(a.getString(R.string.share_no_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newFromListsChoicesAndImportsTheChosenOneIntoTheEditor() throws Exception {
		File dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		png(new File(dl, "old.png"), 1000000L);
		png(new File(dl, "new.png"), 3000000L);
		try (FileOutputStream big = new FileOutputStream(new File(dl, "big.png"))) {
			big.write(new byte[9000]);
		}
		MainActivity a = start("cur.png");
		String asis = " " + a.getString(R.string.menu_reuse_asis);
		assertEquals(Arrays.asList("Steve" + asis, "Alex" + asis, "blank" + asis, a.getString(R.string.menu_search_online), "new", "old"), newFrom(a));
		a.secondaryDialog.dismiss();
		a.fileListAdapter.getView(0, null, null).performClick();
		opened(a, "cur.png");

		shadowOf(a).clickMenuItem(R.id.menu_open); // the list again, from the editor
		assertTrue(a.filePickerDialog.isShowing());
		assertEquals(Arrays.asList(a.getString(R.string.menu_reuse_filterless) + " \"cur.png\"", "Steve" + asis, "Alex" + asis,
				"blank" + asis, a.getString(R.string.menu_search_online), "new", "old"), newFrom(a));
		choose(a, 0);
		type(a.tertiaryDialog, "mine");
		assertArrayEquals(MainActivity.readFileBytes(skin("cur.png")), MainActivity.readFileBytes(skin("mine.png")));
		assertFalse(a.secondaryDialog.isShowing());
		assertFalse(a.isFinishing()); // the reopened list went with a skin open
		opened(a, "mine.png");
	}

	@Test
	public void nameDialogIgnoresAnEmptyNameAndRefusesAnExistingOne() throws Exception {
		MainActivity a = start("a.png");
		newFrom(a);
		choose(a, 0);
		type(a.tertiaryDialog, "  ");
		assertTrue(a.tertiaryDialog.isShowing());
		assertEquals(1, TestSkins.dir().list().length);

		type(a.tertiaryDialog, "a");
		assertTrue(a.tertiaryDialog.isShowing());
		assertTrue(shadowOf(a.tertiaryDialog).getTitle().toString().startsWith(a.getString(R.string.filename_exists)));
		assertEquals("", a.currentFileName);
	}
}
