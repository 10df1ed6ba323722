/*
 * Robolectric tests of MainActivity's start-up and its settings screen. The first test seeds the
 * SkEditor folder with two valid skins, an oversized file and a non-PNG. It then checks the picker
 * dialog the activity opens, and that dismissing it finishes the activity. The second test follows
 * the settings menu item into Settings and checks the help checkbox and the Up button there.
 */
package com.ZenneLor.skeditorFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startListsSmallSkinsNewestFirstAndClosesWhenDismissed() throws Exception {
		// A 64 x 32 red skin with the older modification time (1000000 ms), so it must come after
		// new.png.
		TestSkins.write("old.png", 32, Color.RED, 1000000L);
		// A 64 x 64 blue skin with the newer time (3000000 ms), expected first in the list.
		TestSkins.write("new.png", 64, Color.BLUE, 3000000L);
		// 9000 zero bytes named big.png; together with notes.txt it must be missing from the list
		// the assertions below expect.
		try (FileOutputStream big = new FileOutputStream(new File(TestSkins.dir(), "big.png"))) {
			big.write(new byte[9000]);
		}
		new File(TestSkins.dir(), "notes.txt").createNewFile();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog shown last during setup must be the activity's file picker.
		assertSame(activity.filePickerDialog, ShadowDialog.getLatestDialog());
		// Names appear without ".png", ordered by modification time, newest first.
		assertEquals("[new, old]", activity.fileListAdapter.arrName.toString());
		// Start-up must also leave a steve.png in the app's private directory.
		assertTrue(new File(activity.appPrvDir + "steve.png").exists());

		ListView list = activity.filePickerDialog.getListView();
		// A null convertView makes the adapter build a fresh row; its second child is the TextView
		// with the skin name.
		LinearLayout row = (LinearLayout) activity.fileListAdapter.getView(0, null, list);
		assertEquals("new", ((TextView) row.getChildAt(1)).getText().toString());

		activity.filePickerDialog.dismiss();
		// The dismiss handling is posted, so the looper must run before isFinishing turns true.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsShowTheHelpSwitchAndUpCloses() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		// The menu click only records the intent; the Settings activity is built from it on the
		// next lines.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());

		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		CheckBoxPreference help = (CheckBoxPreference) settings.findPreference("prefShowHideHelp");
		// On a fresh preference store the help switch starts checked.
		assertTrue(help.isChecked());
		assertFalse(settings.isFinishing());
		// android.R.id.home is the id the action bar's Up button sends.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
	}
}
