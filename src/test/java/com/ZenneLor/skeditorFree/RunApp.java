/*
 * Renders the app's first screen to an image under Robolectric with native graphics, so real
 * pixels get drawn. PNGs from the folder named by the "skins" property (the working directory if
 * unset) are copied in first. The main looper is then idled, and the window is drawn. Any dialog
 * still showing is drawn centred on top, and the bitmap is saved.
 */
package com.ZenneLor.skeditorFree;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts the app (README): mvn test -Dtest=RunApp -Dskins=FOLDER copies FOLDER's PNGs into the
 * SkEditor folder, starts MainActivity and writes what is on screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		// listFiles returns null when the path is no directory, which the loop turns into an empty
		// array; lowercasing the name lets ".PNG" match too.
		File[] skins = new File(System.getProperty("skins", ".")).listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
		for (File skin : skins == null ? new File[0] : skins) {
			// Files.copy without options throws if a file of that name is already in the SkEditor
			// folder.
			Files.copy(skin.toPath(), new File(TestSkins.dir(), skin.getName()).toPath());
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted work so the window is laid out and any dialog is showing before the
		// sizes are read.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View over = dialog.getWindow().getDecorView();
			// Centres the dialog's decor on the window: a 480 x 800 screen and a 400 x 300 dialog
			// give an offset of (40, 250).
			canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
			over.draw(canvas);
		}
		File out = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument 0 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 0, stream);
		}
		System.out.println("screen written to " + out.getAbsolutePath());
	}
}
