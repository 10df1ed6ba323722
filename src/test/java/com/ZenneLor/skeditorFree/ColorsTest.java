/*
 * Robolectric tests of the colour chooser dialog, the rating prompt and the interstitial shown on
 * save. open() writes a skin, starts MainActivity, taps the picker's first row and polls until the
 * renderer holds the bitmap, has built squares and a recent colour is set. chooser() finds the
 * chooser view inside a dialog and measures, lays out and draws it, which fills the area fields
 * (hueBarX, svX, okX, cancelX and their y partners) that touch() then aims ACTION_DOWN events at.
 * The tests check the renderer's selected colour, the recentColors array, the colour button's
 * background and the rating counter kept in default SharedPreferences.
 */
package com.ZenneLor.skeditorFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ColorsTest {
	/**
	 * Used both as the colour the chooser should report and as an entry already in recentColors,
	 * so a pick must move it to the front rather than add it twice.
	 */
	static final int SHADE = Color.rgb(191, 95, 95); // red hue, column 128, row 64

	/**
	 * All four conditions are polled because the skin is loaded after the click returns; asserting
	 * earlier would see a null reader or an empty recent list.
	 */
	static MainActivity open() throws Exception {
		TestSkins.write("skin.png", 64, Color.RED, 1000000L);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.fileListAdapter.getView(0, null, a.filePickerDialog.getListView()).performClick();
		skRenderer r = MainActivity.getRenderer(a);
		TestSkins.until(() -> r.pngReader != null && r.pngReader.PngBitmap != null && r.squaresUsed > 0 && a.recentColors[0] != 0);
		return a;
	}

	/**
	 * Depth-first search of the view tree that returns the first chooser view found, or null; a
	 * view that is not a ViewGroup fails the loop test at once and ends its branch.
	 */
	static View find(View v) {
		if (v instanceof skColorChooser$ColorChooserView) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** the dialog's chooser, size px square (scale size / 460) and drawn, which places its areas */
	static skColorChooser$ColorChooserView chooser(Dialog d, int size) {
		skColorChooser$ColorChooserView v = (skColorChooser$ColorChooserView) find(d.getWindow().getDecorView());
		// An EXACTLY spec forces the view to the requested size whatever its own measuring would
		// prefer, so the area positions come out at a known scale.
		int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		v.measure(spec, spec);
		v.layout(0, 0, size, size);
		v.draw(new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
		return v;
	}

	/**
	 * Sends only a down event, with event time and meta state 0; the assertions after each call
	 * show the chooser acts on the down alone.
	 */
	static void touch(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void colourButtonChooserOkSelectsAndCancelKeeps() {
		// No skin is opened here; recentColors is replaced by eight entries with SHADE at index 2,
		// so after OK the expected array is SHADE followed by the other seven in their old order,
		// still eight long.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		skRenderer r = MainActivity.getRenderer(a);
		a.recentColors = new int[] {1, 2, SHADE, 3, 4, 5, 6, 7};
		View button = a.findViewById(R.id.colorbutton);
		button.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		skColorChooser$ColorChooserView v = chooser(d, 460);
		// At size 460 the scale is 1, so the offsets are in the chooser's own units: first the
		// hue, then column 128, row 64 of the square, then OK.
		touch(v, v.hueBarX, v.hueBarTop + 10);
		touch(v, v.svX + 128, v.svTop + 64);
		touch(v, v.okX + 10, v.okY + 10);
		// Drains the main looper so the dismiss and the colour button's background change have run
		// before they are asserted.
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		assertEquals(SHADE, r.mUserSelectedColor);
		int[] recent = {SHADE, 1, 2, 3, 4, 5, 6, 7};
		assertArrayEquals(recent, a.recentColors);
		assertEquals(SHADE, ((ColorDrawable) button.getBackground()).getColor());

		button.performClick();
		d = ShadowDialog.getLatestDialog();
		v = chooser(d, 460);
		// Picks a different shade and then presses Cancel; colour, recent list and background must
		// all still show the first round's SHADE.
		touch(v, v.svX + 10, v.svTop + 200);
		touch(v, v.cancelX + 100, v.cancelY + 10);
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		assertEquals(SHADE, r.mUserSelectedColor);
		assertArrayEquals(recent, a.recentColors);
		assertEquals(SHADE, ((ColorDrawable) button.getBackground()).getColor());
	}

	/**
	 * The counter starts one below RATE_THRESHOLD, so the use counted when open() loads a skin
	 * reaches it and shows the dialog. The loop presses Later (neutral), Never (negative) and Rate
	 * (positive): Later resets the counter to 0 and the next use makes it 1, while Never and Rate
	 * store -1 and later uses leave it there. For rounds 1 and 2 the counter is set back below the
	 * threshold and countUseAndAskRating raises the dialog again. The default of 5 in getInt only
	 * matters if the key is missing.
	 */
	@Test
	public void rateDialogAtThresholdLaterNeverRate() throws Exception {
		String key = "prefRateThisCounter";
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
		p.edit().putInt(key, MainActivity.RATE_THRESHOLD - 1).commit();
		MainActivity a = open();
		int[] button = {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				p.edit().putInt(key, MainActivity.RATE_THRESHOLD - 1).commit();
				a.countUseAndAskRating();
			}
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertEquals(a.getString(R.string.rate_title), "" + shadowOf(d).getTitle());
			d.getButton(button[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(d.isShowing());
			assertEquals(i == 0 ? 0 : -1, p.getInt(key, 5));
			a.countUseAndAskRating(); // the next use: counts again after Later, never asks after Never or Rate
			assertSame(d, ShadowDialog.getLatestDialog());
			assertEquals(i == 0 ? 1 : -1, p.getInt(key, 5));
		}
	}

	/**
	 * Opening a skin requests one ad and shows none; the save menu item triggers the show, and the
	 * shown counter is polled because it does not reach 1 by the time the click returns.
	 */
	@Test
	public void saveShowsTheLoadedInterstitial() throws Exception {
		MainActivity a = open();
		assertEquals(1, a.interstitialAd.loadRequests);
		assertEquals(0, a.interstitialAd.showCalls);
		shadowOf(a).clickMenuItem(R.id.menu_save);
		TestSkins.until(() -> a.interstitialAd.shown == 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws for real, to see the cursor
	public void libraryChooserReportsLabelAndColourOnOkAndCloses() {
		// The chooser runs on its own in a plain Activity; the listener stores label plus colour
		// in got[0], so each OK press can be checked as one string.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] got = {null};
		skColorChooser d = new skColorChooser(activity, (label, color) -> got[0] = label + color, "hat", SHADE);
		d.show();
		skColorChooser$ColorChooserView v = chooser(d, 920); // scale 2
		Bitmap shown = Bitmap.createBitmap(920, 920, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shown));
		// the cursor, a white ring of radius 20, circles the nearest shade: row 64, column 136 (hue 0
		// gives the ramp of rgb(255,15,0))
		assertEquals(Color.WHITE, shown.getPixel((int) v.svX + 2 * 136 + 20, 2 * (int) v.svTop + 2 * 64));
		// OK on a freshly opened chooser reports the starting colour SHADE with its label and
		// dismisses the dialog. The later touches still reach the view after the dismiss, and each
		// OK press calls the listener again.
		touch(v, v.okX + 10, 2 * v.okY + 10);
		assertEquals("hat" + SHADE, got[0]);
		assertFalse(d.isShowing());

		// Touching the hue bar alone and pressing OK reports pure red; touching column 128, row 64
		// of the square then gives SHADE again.
		touch(v, v.hueBarX, 2 * v.hueBarTop + 20); // red, its full shade at the square's top right
		touch(v, v.okX + 10, 2 * v.okY + 10);
		assertEquals("hat" + Color.RED, got[0]);
		touch(v, v.svX + 2 * 128, 2 * (v.svTop + 64) + 1);
		touch(v, v.okX + 10, 2 * v.okY + 10);
		assertEquals("hat" + SHADE, got[0]);
	}
}
