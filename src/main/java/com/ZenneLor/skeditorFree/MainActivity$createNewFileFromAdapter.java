/*
 * Builds the rows of a dialog that offers starting points for a new skin, and routes a chosen row
 * onward. getView builds each row with the shared static row helper and labels it with the choice
 * text. It then gives the adapter and the position to separate listener objects for the row and
 * for its image. onItemSelected reads the same position back. Because choices and files are read
 * at the same index, the two arrays must line up entry by entry.
 */
package com.ZenneLor.skeditorFree;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import unnamed.NewFileItemClickListener;
import unnamed.NewFileItemTapListener;
import unnamed.ShowNameDialogTask;
import unnamed.ShowNewFileDialogTask;

/**
 * Rows of the "new from" dialog: each choice's label (after its two-character prefix) and its
 * file's image. "O:" searches online; the others ask a name and import the file.
 */
public class MainActivity$createNewFileFromAdapter extends BaseAdapter {
	public final MainActivity activity;
	/**
	 * getCount follows this array, so files needs at least as many entries or getView and getItem
	 * throw for the extra positions.
	 */
	final String[] choices;
	final File[] files;
	public Dialog dialog;

	public MainActivity$createNewFileFromAdapter(MainActivity activity, String[] choices, File[] files) {
		this.activity = activity;
		this.choices = choices;
		this.files = files;
	}

	@Override public int getCount() { return choices.length; }

	/**
	 * Returns the File, not the label, so callers get the image file behind a row.
	 */
	@Override public Object getItem(int position) { return files[position]; }

	@Override public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// substring(2) drops the two-character prefix, so "O:Search" shows as "Search". A choice
		// shorter than two characters throws StringIndexOutOfBoundsException.
		LinearLayout layout = row(activity, files[position], choices[position].substring(2));
		layout.setOnClickListener(new NewFileItemClickListener(this, position));
		// Child 0 is the image view that row adds first, so the image gets its own listener
		// besides the row's.
		layout.getChildAt(0).setOnClickListener(new NewFileItemTapListener(this, position));
		return layout;
	}

	/** a row with the file's image and a label */
	static LinearLayout row(MainActivity activity, File file, String text) {
		// A new row is built on every call and convertView is ignored, so scrolling never reuses
		// old views.
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// Padding and sizes here are raw pixels, not scaled by screen density.
		layout.setPadding(16, 8, 16, 8);
		ImageView icon = new ImageView(activity);
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
		// the image empty instead of failing.
		icon.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The box is 128x64 pixels (2:1), and FIT_CENTER keeps the picture's aspect ratio inside
		// it.
		icon.setLayoutParams(new LinearLayout.LayoutParams(128, 64));
		TextView label = new TextView(activity);
		label.setText(text);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		label.setPadding(24, 0, 0, 0);
		layout.addView(icon);
		layout.addView(label);
		return layout;
	}

	public void onItemSelected(int position) {
		if (choices[position].startsWith("O:")) {
			activity.runOnUiThread(new ShowNewFileDialogTask(activity, activity.getString(R.string.search_title)));
		} else {
			// Passes mode 1, beside the 2 (copy) and 3 (rename) that loadSkinFile gives the same
			// task. The suggested name is the file name without ".png".
			activity.runOnUiThread(new ShowNameDialogTask(activity, activity.getString(R.string.name_title_new), MainActivity.nameWithoutPng(files[position]), files[position], 1, position));
		}
	}
}
