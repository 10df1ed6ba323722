/*
 * Lists skin files for the picker, one row per file. It puts click and long-click listeners on the
 * row, on its label and on its thumbnail. The constructor copies the given array in order.
 * getCount, getItem and getView all read through one shared position. Rows come from the other
 * adapter's static row helper, so the layout order set there decides which child is the image and
 * which is the label.
 */
package com.ZenneLor.skeditorFree;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import unnamed.PickFileItemClickListener;
import unnamed.PickFileItemLongClickListener;
import unnamed.PickFileRowClickListener;
import unnamed.PickFileRowLongClickListener;
import unnamed.PickFileThumbClickListener;
import unnamed.PickFileThumbLongClickListener;

/**
 * Rows of the skin list: a thumbnail and the name without ".png". arrVal and arrName stay
 * index-aligned; dialog is the picker that a chosen row dismisses.
 */
public class MainActivity$pickFileFromListAdapter extends BaseAdapter {
	public final MainActivity activity;
	/**
	 * Both lists are public and mutable, so any code that adds or removes an entry in one must do
	 * the same in the other.
	 */
	public final ArrayList<File> arrVal = new ArrayList<File>();
	public final ArrayList<String> arrName = new ArrayList<String>();
	public Dialog dialog;

	public MainActivity$pickFileFromListAdapter(MainActivity activity, File[] files) {
		this.activity = activity;
		for (File file : files) {
			arrVal.add(file);
			// Each name is computed once here, with ".png" matched in any letter case.
			arrName.add(MainActivity.nameWithoutPng(file));
		}
	}

	@Override public int getCount() { return arrVal.size(); }

	@Override public Object getItem(int position) { return arrVal.get(position); }

	/**
	 * The id is just the position, so it changes when the lists change.
	 */
	@Override public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = MainActivity$createNewFileFromAdapter.row(activity, arrVal.get(position), arrName.get(position));
		// These casts rely on row adding the image first and the label second. Swapping that order
		// makes both casts throw ClassCastException.
		ImageView icon = (ImageView) layout.getChildAt(0);
		TextView label = (TextView) layout.getChildAt(1);
		// Only the row's listeners get the position; the label and image click listeners get the
		// views but no index.
		layout.setOnClickListener(new PickFileItemClickListener(this, layout, icon, label, position));
		layout.setOnLongClickListener(new PickFileItemLongClickListener(this, position));
		label.setOnClickListener(new PickFileRowClickListener(this, layout, icon, label));
		label.setOnLongClickListener(new PickFileRowLongClickListener(this));
		icon.setOnClickListener(new PickFileThumbClickListener(this, layout, icon, label));
		icon.setOnLongClickListener(new PickFileThumbLongClickListener(this));
		return layout;
	}
}
