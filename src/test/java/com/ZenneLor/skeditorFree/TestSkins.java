package com.ZenneLor.skeditorFree;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Skins that the tests write into the SkEditor folder, and waiting for the app. */
final class TestSkins {
	static File dir() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/SkEditor");
		dir.mkdirs();
		return dir;
	}

	/** a 64 x height skin of one colour, with the given time */
	static File write(String name, int height, int color, long time) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
		}
		file.setLastModified(time);
		return file;
	}

	/** idles the UI thread, moving its clock on as real time would, until done holds (20 s at most) */
	static void until(BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}
}
