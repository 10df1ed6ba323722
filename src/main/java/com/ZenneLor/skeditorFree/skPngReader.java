package com.ZenneLor.skeditorFree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Holds one skin PNG: reads it into a mutable ARGB_8888 bitmap, writes it back, exports a copy to
 * the public Pictures folder and keeps an undo history of bitmap copies.
 * Errors are returned as text; "" means success.
 */
public class skPngReader {

	/** At most this many undo steps are kept; the oldest is dropped first. */
	public static final int MAX_UNDO_STEPS = 50;

	/** The skin file that is read, saved and exported. */
	public File fFile;
	/** The skin being edited: mutable, ARGB_8888. Null until PngRead succeeds. */
	public Bitmap PngBitmap;
	/**
	 * What getPixel gives for a fully transparent pixel. A premultiplied bitmap always reads an
	 * alpha-0 pixel as 0, so this must stay Color.TRANSPARENT (0); PngRead makes every alpha-0
	 * pixel read exactly as this value.
	 */
	public int TransparentColor = Color.TRANSPARENT;
	/** Paths written by the last successful PngExport. */
	public ArrayList<String> exportedFiles = new ArrayList<String>();

	/** Undo steps, oldest first. Each is a private mutable copy that never leaves this class. */
	private final ArrayList<Bitmap> undoSteps = new ArrayList<Bitmap>();

	public skPngReader(File file) {
		fFile = file;
	}

	/**
	 * Decodes fFile into PngBitmap (mutable ARGB_8888) and clears the undo history.
	 */
	public String PngRead() {
		PngBitmap = null;
		clearUndo();
		if (!fFile.isFile()) {
			return logErr("file not found: '" + fFile + "'");
		}
		Bitmap bmp;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inMutable = true;
			opts.inScaled = false;
			bmp = BitmapFactory.decodeFile(fFile.getAbsolutePath(), opts);
			if (bmp != null) {
				Log.i("skPngReader", "decoded '" + fFile + "' " + bmp.getWidth() + "x" + bmp.getHeight() + " " + opts.outMimeType);
			}
		} catch (Exception e) {
			return logErr("cannot read '" + fFile + "': " + errText(e));
		}
		if (bmp == null) {
			return logErr("cannot decode '" + fFile + "': not a PNG image or damaged");
		}
		if (bmp.getConfig() != Bitmap.Config.ARGB_8888 || !bmp.isMutable()) {
			Bitmap copy = bmp.copy(Bitmap.Config.ARGB_8888, true);
			bmp.recycle();
			bmp = copy;
		}
		normaliseTransparent(bmp);
		PngBitmap = bmp;
		return "";
	}

	/**
	 * Writes PngBitmap as PNG to fFile.
	 */
	public String PngWrite() {
		if (PngBitmap == null) {
			return logErr("no image to write");
		}
		return writePng(PngBitmap, fFile);
	}

	/**
	 * Writes PngBitmap as PNG, under fFile's name, into the public Pictures folder so other apps can
	 * pick it up. The written path is listed in exportedFiles.
	 */
	public String PngExport() {
		exportedFiles.clear();
		if (PngBitmap == null) {
			return logErr("no image to export");
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return logErr("cannot create folder '" + dir + "'");
		}
		File out = new File(dir, fFile.getName());
		String err = writePng(PngBitmap, out);
		if (err.length() > 0) {
			return err;
		}
		exportedFiles.add(out.getAbsolutePath());
		Log.i("skPngReader", "exported '" + out + "'");
		return "";
	}

	/**
	 * Records a copy of the given bitmap as the newest undo step.
	 */
	public synchronized void UndoAddStep(Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		undoSteps.add(bmp.copy(Bitmap.Config.ARGB_8888, true));
		while (undoSteps.size() > MAX_UNDO_STEPS) {
			undoSteps.remove(0).recycle();
		}
	}

	/**
	 * Drops the newest undo step and returns a mutable copy of the step before it, or null when
	 * there is no earlier step (0 or 1 steps held; a single step is kept).
	 */
	public synchronized Bitmap UndoAndGetLast() {
		int n = undoSteps.size();
		if (n < 2) {
			return null;
		}
		undoSteps.remove(n - 1).recycle();
		return undoSteps.get(n - 2).copy(Bitmap.Config.ARGB_8888, true);
	}

	public synchronized int getUndoBufferSize() {
		return undoSteps.size();
	}

	private synchronized void clearUndo() {
		for (Bitmap b : undoSteps) {
			b.recycle();
		}
		undoSteps.clear();
	}

	/** Makes every pixel with alpha 0 read exactly as TransparentColor. */
	private void normaliseTransparent(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		boolean changed = false;
		for (int i = 0; i < px.length; i++) {
			if ((px[i] >>> 24) == 0 && px[i] != TransparentColor) {
				px[i] = TransparentColor;
				changed = true;
			}
		}
		if (changed) {
			bmp.setPixels(px, 0, w, 0, 0, w, h);
		}
	}

	private static String writePng(Bitmap bmp, File f) {
		File parent = f.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG stays lossless; some encoders take quality 100 as "no compression", which would push
			// a skin past the skin list's 8192-byte limit, so ask for the smallest file
			if (!bmp.compress(Bitmap.CompressFormat.PNG, 0, out)) {
				return logErr("PNG compression failed for '" + f + "'");
			}
			out.flush();
		} catch (Exception e) {
			return logErr("cannot write '" + f + "': " + errText(e));
		}
		return "";
	}

	private static String errText(Exception e) {
		String m = e.getMessage();
		return (m != null) ? m : e.toString();
	}

	private static String logErr(String msg) {
		Log.e("skPngReader", msg);
		return msg;
	}
}
