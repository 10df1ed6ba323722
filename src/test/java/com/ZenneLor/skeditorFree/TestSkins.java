package com.ZenneLor.skeditorFree;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** Skins that the tests write into the SkEditor folder. */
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
}
