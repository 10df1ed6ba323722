/*
 * Robolectric tests of the editor's tools (paint, fill, sample, hide), file opening, touch
 * gestures, undo, export and the renderer's lookup tables that map picking colours to skin pixels
 * and cube sides. GLES20 is shadowed so glReadPixels returns whatever PickingGpu.pick holds; tap()
 * sets pick and a touch-up position and runs onDrawFrame on the GL thread. gl() queues its task
 * behind any earlier GL work, waits on a latch, then drains the main looper, so UI changes posted
 * from the GL thread are done before asserting. face() turns a skin pixel into the picking index
 * that shows it, and save() goes through the menu and decodes the written PNG.
 */
package com.ZenneLor.skeditorFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorTest.PickingGpu.class)
public class EditorTest {

	/** stands in for the GPU: the picking frame shows colour `pick` under the finger */
	@Implements(GLES20.class)
	public static class PickingGpu extends ShadowGLES20 {
		/**
		 * Static, so it is shared by every test and must be set before each tap.
		 */
		static int pick;

		/**
		 * Writes only the first int of the buffer whatever width and height ask for, and the
		 * buffer must be an IntBuffer. For pick 0x123456 the parts are 0x12, 0x3400 and 0x560000,
		 * giving 0xFF563412 with red 0x12 in the low byte.
		 */
		@Implementation
		protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
			// RGBA bytes in little-endian order: red is the low byte
			((IntBuffer) pixels).put(0, (pick >> 16 & 0xFF) | (pick & 0xFF00) | (pick & 0xFF) << 16 | 0xFF000000);
		}
	}

	/**
	 * One uniform colour fills the whole test skin, so any pixel a tool changes stands out against
	 * it.
	 */
	static final int SKIN = Color.rgb(10, 20, 30);
	MainActivity a;
	skRenderer r;

	static Bitmap skin(int height) {
		Bitmap b = Bitmap.createBitmap(64, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(SKIN);
		return b;
	}

	/**
	 * PNG is lossless and ignores the quality argument, so the 0 does not degrade the pixels.
	 */
	static void write(String name, Bitmap b) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(TestSkins.dir(), name))) {
			b.compress(Bitmap.CompressFormat.PNG, 0, out);
		}
	}

	/** starts the app, picks the named row of the skin list, waits until the skin is on the model or a toast came */
	void open(String name) throws Exception {
		// A fresh activity each call; the row is found by the name without extension in arrName,
		// and the toast count is taken first so a load failure's toast also ends the wait.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		r = MainActivity.getRenderer(a);
		int toasts = ShadowToast.shownToastCount();
		a.fileListAdapter.getView(a.fileListAdapter.arrName.indexOf(name), null, null).performClick();
		TestSkins.until(() -> ShadowToast.shownToastCount() > toasts || r.pngReader != null && r.pngReader.getUndoBufferSize() > 0 && a.recentColors[0] != 0);
	}

	/** runs task (if any) on the GL thread after what is queued there, then what that posted to the UI thread */
	void gl(Runnable task) throws Exception {
		// The latch counts down only after the queued task runs, which lets the test thread poll
		// for it without blocking the GL thread.
		CountDownLatch done = new CountDownLatch(1);
		MainActivity.getGlSurfaceView(a).queueEvent(() -> {
			if (task != null) task.run();
			done.countDown();
		});
		TestSkins.until(() -> done.getCount() == 0);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The follow-up gl(null) waits for work the click queued on the GL thread and whatever that
	 * posted back.
	 */
	void click(int id) throws Exception {
		a.findViewById(id).performClick();
		gl(null);
	}

	void menu(int id) throws Exception {
		shadowOf(a).clickMenuItem(id);
		gl(null);
	}

	/** a tap on the face drawn in picking colour c */
	void tap(int c) throws Exception {
		// The touch-up position makes the next frame read back a pixel; the shadow ignores the
		// position and returns pick.
		PickingGpu.pick = c;
		r.mTouchUpX = r.mTouchUpY = 5;
		gl(() -> r.onDrawFrame(null));
	}

	/** the picking index of a face that shows skin pixel u,v */
	static int face(int[] lookupPos, int u, int v) {
		// Packs u into the high byte and v into the low one, so pixel 22,25 is 22 << 8 | 25 =
		// 5657. Returns the lowest matching index from 6 up; with no bound, a pixel no face shows
		// ends in an ArrayIndexOutOfBoundsException.
		for (int i = 6; ; i++) if (lookupPos[i] == (u << 8 | v)) return i;
	}

	int face(int u, int v) {
		return face(r.lookupPosByColor, u, v);
	}

	/**
	 * The "Saved" toast is asserted before reading, so a failed save stops the test here rather
	 * than at a decode of a missing file.
	 */
	Bitmap save() throws Exception {
		menu(R.id.menu_save);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		return BitmapFactory.decodeFile(a.appPubDir + a.currentFileName);
	}

	@Test
	public void openPicksARowAndABadFileGivesTheRenderersMessage() throws Exception {
		// A 16-high image gives the renderer's "invalid image dimensions" toast, and the activity
		// must stay open after it. The lastModified check shows opening a file sets its time to
		// now.
		File good = TestSkins.write("good.png", 64, SKIN, 1000000L);
		TestSkins.write("short.png", 16, SKIN, 2000000L);
		open("good");
		assertTrue(good.lastModified() > System.currentTimeMillis() - 60000);
		assertEquals("good.png", a.currentFileName);
		assertEquals(SKIN, r.pngReader.PngBitmap.getPixel(63, 63));
		assertTrue(r.squaresUsed > 0);
		assertFalse(a.isFinishing());
		open("short");
		assertEquals("invalid image dimensions", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void paintSetsTheTappedPixel() throws Exception {
		write("p.png", skin(64));
		open("p");
		click(R.id.colorple);
		// Only the tool just clicked is selected among TOOL_BUTTONS.
		for (int id : MainActivity.TOOL_BUTTONS) assertEquals(id == R.id.colorple, a.findViewById(id).isSelected());
		a.selectThisColor(Color.RED);
		tap(face(22, 25));
		Bitmap saved = save();
		assertEquals(Color.RED, saved.getPixel(22, 25));
		assertEquals(SKIN, saved.getPixel(23, 25));
	}

	@Test
	public void fillRecoloursTheTappedRegion() throws Exception {
		write("f.png", skin(64));
		open("f");
		click(R.id.bucket);
		a.selectThisColor(Color.BLUE);
		tap(face(24, 24));
		Bitmap saved = save();
		// torso front is 20..27 x 20..31
		for (int x = 19; x <= 28; x++) for (int y = 19; y <= 32; y++) {
			assertEquals(x + "," + y, x > 19 && x < 28 && y > 19 && y < 32 ? Color.BLUE : SKIN, saved.getPixel(x, y));
		}
	}

	@Test
	public void fillStopsAtAnotherColourAndTheImageEdge() throws Exception {
		// A 32-high skin with a green column at x 23, rows 20..31; tapping 21,31 on the image's
		// last row must fill only x 20..22, leave the green and leave 24..27 as SKIN even though
		// that part has the same colour.
		Bitmap b = skin(32);
		for (int y = 20; y < 32; y++) b.setPixel(23, y, Color.GREEN);
		write("g.png", b);
		open("g");
		click(R.id.bucket);
		a.selectThisColor(Color.BLUE);
		tap(face(21, 31));
		Bitmap saved = save();
		for (int x = 19; x <= 28; x++) for (int y = 19; y < 32; y++) {
			int want = x == 23 && y > 19 ? Color.GREEN : x > 19 && x < 23 && y > 19 ? Color.BLUE : SKIN;
			assertEquals(x + "," + y, want, saved.getPixel(x, y));
		}
	}

	@Test
	public void sampleMakesTheTappedColourCurrent() throws Exception {
		Bitmap b = skin(64);
		b.setPixel(22, 25, Color.MAGENTA);
		write("s.png", b);
		open("s");
		click(R.id.eyedropper);
		tap(face(22, 25));
		assertEquals(Color.MAGENTA, r.mUserSelectedColor);
		assertEquals(Color.MAGENTA, a.recentColors[0]);
		assertEquals(SKIN, a.recentColors[1]);
		click(R.id.colorple);
		tap(face(8, 8));
		assertEquals(Color.MAGENTA, save().getPixel(8, 8));
	}

	@Test
	public void hideTogglesTheTappedPartAndHelpsOnce() throws Exception {
		write("h.png", skin(64));
		open("h");
		click(R.id.hide);
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.help_hide_title), shadowOf(help).getTitle().toString());
		assertEquals(a.getString(R.string.help_hide_message), shadowOf(help).getMessage().toString());
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		skRenderer$BodyPart torso = r.bodyParts[skRenderer$BodyPartId.TORSO.num];
		tap(face(22, 25));
		assertFalse(torso.Vis);
		tap(face(35, 25));
		assertTrue(torso.Vis);
		assertTrue(r.shellParts[0].Vis);
		tap(0xFF0000 | face(r.lookupShellPosByColor, 44, 8));
		assertFalse(r.shellParts[0].Vis);
		click(R.id.rotate);
		click(R.id.hide);
		assertEquals(help, ShadowDialog.getLatestDialog());
		assertTrue(a.findViewById(R.id.hide).isSelected());
	}

	/**
	 * Builds an event from x,y pairs with pointer ids 0 to n-1, precision 1 and zero for the other
	 * fields; the action must already carry any pointer index.
	 */
	static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesTurnMoveZoomAndTwist() throws Exception {
		write("t.png", skin(64));
		open("t");
		View view = MainActivity.getGlSurfaceView(a);
		float d = a.getResources().getDisplayMetrics().density;
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 120));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 120));
		assertEquals(20 / d, r.mRotateDeltaX, 1e-3);
		assertEquals(10 / d, r.mRotateDeltaY, 1e-3);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 100, 100, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 230, 120, 100, 100));
		assertEquals(1 - Math.hypot(130, 20) / 100, r.mScaleDelta, 1e-3);
		assertEquals(-Math.toDegrees(Math.atan2(20, 130)), r.mTwistDelta, 1e-2);
		assertEquals(30 * 0.85 / 48 / d, r.mMoveDeltaX, 1e-3);
		assertEquals(-20 * 0.85 / 48 / d, r.mMoveDeltaY, 1e-3);
	}

	@Test
	public void undoRestoresThePixelThenHasNothingToUndo() throws Exception {
		write("u.png", skin(64));
		open("u");
		click(R.id.colorple);
		a.selectThisColor(Color.RED);
		tap(face(22, 25));
		assertEquals(Color.RED, r.pngReader.PngBitmap.getPixel(22, 25));
		menu(R.id.menu_undo);
		assertEquals("Undone", ShadowToast.getTextOfLatestToast());
		menu(R.id.menu_undo);
		assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast());
		assertEquals(SKIN, save().getPixel(22, 25));
	}

	@Test
	public void exportWritesThePictureAndTheAdviceGoesToAcra() throws Exception {
		Bitmap b = skin(64);
		b.setPixel(1, 9, Color.GREEN);
		write("e.png", b);
		open("e");
		menu(R.id.menu_export);
		File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "e.png");
		assertEquals(Color.GREEN, BitmapFactory.decodeFile(out.getPath()).getPixel(1, 9));
		AlertDialog advice = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(advice).getView()).setText("on my phone");
		advice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File kept = new File(a.getFilesDir(), "reports");
		TestSkins.until(() -> kept.list() != null && kept.list().length > 0);
		String report = new String(Files.readAllBytes(kept.listFiles()[0].toPath()));
		assertTrue(report.contains("IS_SILENT=true") && report.contains("PngExport Advice! on my phone"));
	}

	/** the face of cube x,y,z on side (0 front, 1 back, 2 -x, 3 +x, 4 top) shows skin pixel u,v */
	void shows(int[] pos, int side, int x, int y, int z, int u, int v) {
		for (int i = 6 + side; i < 8000; i += 6) {
			if (r.lookupModByColor[i] == (x << 16 | y << 8 | z)) {
				assertEquals(side + " " + x + "," + y + "," + z, u + "," + v, (pos[i] >> 8) + "," + (pos[i] & 0xFF));
				return;
			}
		}
		fail("no cube " + x + "," + y + "," + z);
	}

	@Test
	public void mapsShowTheSkinAsTheGameDoes() throws Exception {
		write("m.png", skin(64));
		open("m");
		int[] body = r.lookupPosByColor;
		for (int i = 0; i < 8; i++) for (int j = 0; j < 8; j++) {
			shows(body, 0, 4 + i, j, 0, 15 - i, 8 + j); // head front, upright, not mirrored
			shows(body, 1, 4 + i, j, 7, 24 + i, 8 + j);
			shows(body, 4, 4 + i, 0, j, 15 - i, 7 - j);
			shows(body, 2, 11, j, i, 7 - i, 8 + j); // the player's right side
			shows(body, 3, 4, j, i, 16 + i, 8 + j);
			shows(r.lookupShellPosByColor, 0, 4 + i, j, 0, 47 - i, 8 + j); // hat front
		}
		for (int y = 8; y < 20; y++) {
			for (int i = 0; i < 8; i++) shows(body, 0, 4 + i, y, 2, 27 - i, y + 12); // torso front
			for (int i = 0; i < 4; i++) {
				shows(body, 0, 12 + i, y, 2, 47 - i, y + 12); // right arm, at the screen's left
				shows(body, 0, i, y, 2, 44 + i, y + 12); // left arm mirrors it
				shows(body, 0, 8 + i, y + 12, 2, 7 - i, y + 12); // right leg
				shows(body, 0, 4 + i, y + 12, 2, 4 + i, y + 12); // left leg mirrors it
			}
		}
		for (int i = 6; i < 8000; i++) assertTrue((body[i] & 0xFF) < 32 || (body[i] & 0xFF) == 255);
	}

	@Test
	public void everySquareWindsTowardsItsOutwardNormal() throws Exception {
		write("w.png", skin(64));
		open("w");
		// Reads the renderer's private cubes field by reflection to reach the vertex and normal
		// buffers.
		Field field = skRenderer.class.getDeclaredField("cubes");
		field.setAccessible(true);
		skRenderer$Cubes cubes = (skRenderer$Cubes) field.get(r);
		FloatBuffer p = cubes.mCubePositions, n = cubes.mCubeNormals;
		assertTrue(r.squaresUsed > 1000);
		// Each triangle is 9 floats, three vertices of x, y, z; the cross product of its two edges
		// from vertex 0, dotted with the first vertex's normal, must be positive, so every
		// triangle is counter-clockwise seen from outside, and the 1e-6 floor also rejects
		// degenerate ones.
		for (int t = 0; t < r.squaresUsed * 2; t++) {
			int o = t * 9;
			float ax = p.get(o + 3) - p.get(o), ay = p.get(o + 4) - p.get(o + 1), az = p.get(o + 5) - p.get(o + 2);
			float bx = p.get(o + 6) - p.get(o), by = p.get(o + 7) - p.get(o + 1), bz = p.get(o + 8) - p.get(o + 2);
			double dot = (ay * bz - az * by) * n.get(o) + (az * bx - ax * bz) * n.get(o + 1) + (ax * by - ay * bx) * n.get(o + 2);
			assertTrue("triangle " + t, dot > 1e-6);
		}
		// and each side's normal points out of its cube: corners named as buildCubes names them, *Top with the smaller y
		float[][] k = new float[8][];
		// Unit cube corners: bit 0 gives x, y is 1 when bit 1 is clear and z is 1 for i below 4,
		// so k[0] is 0,1,1, k[3] is 1,0,1 and k[6] is 0,0,0.
		for (int i = 0; i < 8; i++) k[i] = new float[] {i & 1, (i & 2) == 0 ? 1 : 0, i < 4 ? 1 : 0};
		for (int side = 0; side < 6; side++) {
			float[] sq = skShapeBuilder.generateSquareData(side, k[0], k[1], k[2], k[3], k[4], k[5], k[6], k[7]);
			float[] nn = skShapeBuilder.getSquareNormalData(side);
			// Each side is 18 floats, six vertices; each one minus the cube centre, dotted with
			// the normal, must be 0.5, so the vertex lies on the side's plane and the normal
			// points outward.
			for (int v = 0; v < 18; v += 3) {
				assertEquals(0.5, (sq[v] - 0.5) * nn[v] + (sq[v + 1] - 0.5) * nn[v + 1] + (sq[v + 2] - 0.5) * nn[v + 2], 1e-6);
			}
		}
	}
}
