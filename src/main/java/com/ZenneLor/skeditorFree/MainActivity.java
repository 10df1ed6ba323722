/*
 * Runs the skin editor screen. onCreate prepares the public and private folders, copies the
 * bundled templates and sets up the GL view and renderer. It also wires the tool buttons, loads an
 * interstitial ad and opens the skin picker. Choosing a skin leads to proceedWithEditor, which
 * loads it through the renderer on a new worker thread. Menu actions that touch the skin are
 * queued on the GL thread through onGlThread and report back with toasts posted to the UI thread.
 * The renderer and GL view are created in onCreate and exposed through static getters. Shared
 * preferences hold the rating counter and the help switches.
 */
package com.ZenneLor.skeditorFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import unnamed.CancelLoginListener;
import unnamed.ColorButtonClickListener;
import unnamed.FillButtonClickListener;
import unnamed.FinishOnDismissListener;
import unnamed.HideButtonClickListener;
import unnamed.ImportSkinClickListener;
import unnamed.LoginClickListener;
import unnamed.NoOpDialogClickListener;
import unnamed.PaintButtonClickListener;
import unnamed.PngExportAdviceClickListener;
import unnamed.RateAppClickListener;
import unnamed.RateLaterClickListener;
import unnamed.RateNeverClickListener;
import unnamed.RecentFileComparator;
import unnamed.RotateButtonClickListener;
import unnamed.SampleButtonClickListener;
import unnamed.ShowAdTask;
import unnamed.ShowNameDialogTask;
import unnamed.ShowToastTask;
import unnamed.SmallPngFilter;

/**
 * Opens on the list of skins in the SkEditor folder and edits the chosen one on the 3D model.
 */
public class MainActivity extends Activity {

	/** uses of the editor after which the rate dialog asks; -1 in the counter means never ask */
	static final int RATE_THRESHOLD = 10;
	/**
	 * copyTemplates copies all four names from the assets into appPrvDir.
	 */
	static final String[] TEMPLATES = {"steve.png", "alex.png", "blank.png", "search.png"};
	/**
	 * highlightToolButton walks only these ids, so a tool button left out is never marked or
	 * unmarked.
	 */
	static final int[] TOOL_BUTTONS = {R.id.rotate, R.id.hide, R.id.colorple, R.id.bucket, R.id.eyedropper};

	/**
	 * Both folder paths end in "/", so file names are appended directly.
	 */
	public String appPubDir;
	public String appPrvDir;
	/**
	 * Stays empty until proceedWithEditor sets it.
	 */
	public String currentFileName = "";
	public RefreshCacheFile cacheRefresher;
	public MainActivity$pickFileFromListAdapter fileListAdapter;
	public AlertDialog filePickerDialog;
	public AlertDialog secondaryDialog;
	public AlertDialog tertiaryDialog;
	public AlertDialog quaternaryDialog;
	public InterstitialAd interstitialAd;
	public boolean alreadyShowHideHelp = false;
	/** the most recent colour first; 0 (not opaque) until a colour is chosen */
	public int[] recentColors = new int[8];
	public int panelColor;
	private skRenderer renderer;
	private skGLSurfaceView glSurfaceView;

	public static skRenderer getRenderer(MainActivity activity) {
		return activity.renderer;
	}

	public static skGLSurfaceView getGlSurfaceView(MainActivity activity) {
		return activity.glSurfaceView;
	}

	public static String getCurrentFileName(MainActivity activity) {
		return activity.currentFileName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		panelColor = getResources().getColor(R.color.panel);
		appPubDir = Environment.getExternalStorageDirectory() + "/SkEditor/";
		// The mkdirs result is ignored; showFilePicker copes with a folder that listFiles cannot
		// read.
		new File(appPubDir).mkdirs();
		appPrvDir = getFilesDir() + "/";
		// Must run after appPrvDir is set, because copyTemplates builds its target paths from it.
		copyTemplates();
		cacheRefresher = new RefreshCacheFile(this);

		glSurfaceView = (skGLSurfaceView) findViewById(R.id.glview);
		// GLSurfaceView requires the client version to be set before the renderer.
		glSurfaceView.setEGLContextClientVersion(2);
		renderer = new skRenderer(this, glSurfaceView);
		glSurfaceView.setRenderer(renderer, getResources().getDisplayMetrics().density);
		// Needs the renderer already set. In this mode a frame is drawn only when a redraw is
		// requested, not continuously.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		findViewById(R.id.rotate).setOnClickListener(new RotateButtonClickListener(this));
		findViewById(R.id.hide).setOnClickListener(new HideButtonClickListener(this));
		findViewById(R.id.colorple).setOnClickListener(new PaintButtonClickListener(this));
		findViewById(R.id.bucket).setOnClickListener(new FillButtonClickListener(this));
		findViewById(R.id.eyedropper).setOnClickListener(new SampleButtonClickListener(this));
		findViewById(R.id.colorbutton).setOnClickListener(new ColorButtonClickListener(this));
		// Rotate is the starting tool.
		highlightToolButton(R.id.rotate);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.loadAd(new AdRequest.Builder().build());

		// Comes last, because choosing a skin uses the renderer and listeners created above.
		showFilePicker();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view must follow the activity's resume and pause so its render thread stops and
		// restarts with it.
		glSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		glSurfaceView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		cacheRefresher.Disconnect();
		super.onDestroy();
	}

	/** puts the templates into the private folder when they are missing */
	void copyTemplates() {
		for (String name : TEMPLATES) {
			File file = new File(appPrvDir + name);
			// An existing file is kept, so a template already in the private folder is never
			// overwritten.
			if (file.exists()) continue;
			try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
				copyStream(in, out);
			} catch (IOException e) {
				// A failed template is only logged; the loop goes on with the remaining names.
				Log.e("MainActivity", "template " + name + ": " + e.getMessage());
			}
		}
	}

	/** the small PNGs of the SkEditor folder, newest first; the app closes when it goes with no skin chosen */
	void showFilePicker() {
		File[] files = new File(appPubDir).listFiles(new SmallPngFilter(this));
		// listFiles returns null when the folder is missing or unreadable; an empty array then
		// gives an empty picker.
		if (files == null) files = new File[0];
		Arrays.sort(files, new RecentFileComparator(this));
		fileListAdapter = new MainActivity$pickFileFromListAdapter(this, files);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.pick_title);
		// No list listener is given because each row sets its own click handlers in getView.
		builder.setAdapter(fileListAdapter, null);
		// A null listener here would close the dialog on a tap, so it is replaced after show.
		builder.setPositiveButton(R.string.menu_new_from, null);
		filePickerDialog = builder.create();
		filePickerDialog.setOnDismissListener(new FinishOnDismissListener(this));
		fileListAdapter.dialog = filePickerDialog;
		filePickerDialog.show();
		// set after show, so that the button keeps the picker open
		filePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ImportSkinClickListener(this));
	}

	/** opens the named skin of the SkEditor folder in the editor */
	public void proceedWithEditor(final String name) {
		Log.i("MainActivity", "open " + name);
		// Set before the thread starts, so getCurrentFileName already gives the new name while the
		// skin loads.
		currentFileName = name;
		new Thread(new Runnable() {
			@Override public void run() {
				// Go runs off the UI thread; a non-empty result is error text, shown as a toast on
				// the UI thread.
				String result = renderer.Go(name, true);
				if (result.length() > 0) runOnUiThread(new ShowToastTask(MainActivity.this, result));
			}
		}).start();
		// Counted on each skin opened, not on each save.
		countUseAndAskRating();
	}

	void countUseAndAskRating() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int count = prefs.getInt("prefRateThisCounter", 0);
		if (count < 0) return;
		// commit writes at once, and the pre-increment stores the new value. For example, a stored
		// 9 becomes 10, and 10 >= 10 shows the dialog. A stored 10 becomes 11 and asks again, so
		// every later open asks until the counter is changed elsewhere.
		prefs.edit().putInt("prefRateThisCounter", ++count).commit();
		if (count >= RATE_THRESHOLD) {
			new AlertDialog.Builder(this).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
					.setPositiveButton(R.string.rate_now, new RateAppClickListener(this))
					.setNeutralButton(R.string.rate_later, new RateLaterClickListener(this))
					.setNegativeButton(R.string.rate_never, new RateNeverClickListener(this))
					.show();
		}
	}

	/** marks the chosen tool's button and unmarks the others */
	public void highlightToolButton(int id) {
		for (int tool : TOOL_BUTTONS) {
			// Only the button whose id matches is selected; an id outside the list unmarks them
			// all.
			findViewById(tool).setSelected(tool == id);
		}
	}

	/** makes the colour current and first of the recent colours; callable from any thread */
	public void selectThisColor(final int color) {
		renderer.mUserSelectedColor = color;
		// The default is the last slot, so a colour not yet listed pushes out the oldest entry.
		// With 8 slots and a new colour, entries 0..6 move to 1..7.
		int at = recentColors.length - 1;
		for (int i = 0; i < recentColors.length; i++) {
			if (recentColors[i] == color) {
				at = i;
				break;
			}
		}
		// arraycopy handles the overlapping ranges as if through a temporary copy. If the colour
		// was found at index 3, entries 0..2 move to 1..3, covering its old slot so it is never
		// listed twice. If it was found at 0, nothing moves.
		System.arraycopy(recentColors, 0, recentColors, 1, at);
		recentColors[0] = color;
		runOnUiThread(new Runnable() {
			@Override public void run() {
				Button button = (Button) findViewById(R.id.colorbutton);
				button.setBackgroundColor(color);
				// The brightness weights sum to 1000, so 128000 is 128 on a 0–255 scale. Yellow
				// 0xFFFFFF00 gives 255*299+255*587 = 225930, which is above the limit, so the text
				// is black. Blue gives 29070, so the text is white. Any colour with alpha below
				// 128 also gets black text.
				boolean light = Color.alpha(color) < 128 || Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
				button.setTextColor(light ? Color.BLACK : Color.WHITE);
			}
		});
	}

	/** asks for a name for the skin file: mode 2 copies it, 3 renames the list entry at index */
	public void loadSkinFile(File file, int mode, int index) {
		// Any mode other than 3 gets the copy title.
		String title = getString(mode == 3 ? R.string.name_title_rename : R.string.name_title_copy);
		runOnUiThread(new ShowNameDialogTask(this, title, nameWithoutPng(file), file, mode, index));
	}

	static String nameWithoutPng(File file) {
		String name = file.getName();
		// Matches in any case, so "Skin.PNG" gives "Skin"; a name of exactly ".png" gives "".
		return name.toLowerCase().endsWith(".png") ? name.substring(0, name.length() - 4) : name;
	}

	public void setLastModifiedToNow(File file) {
		file.setLastModified(System.currentTimeMillis());
	}

	public void copy(File src, File dst) throws IOException {
		// try-with-resources closes both streams even when the copy throws; dst is overwritten,
		// not appended.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			copyStream(in, out);
		}
	}

	static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	public static byte[] readFileBytes(File file) throws IOException {
		// Holds the whole file in memory.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(file)) {
			copyStream(in, bytes);
		}
		return bytes.toByteArray();
	}

	/** downloads url into the file path, off the UI thread; "" on success, else the error's text */
	public static String downloadImageToFile(String url, String path) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each get 15 seconds before a timeout exception.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			int code = connection.getResponseCode();
			// Any status other than 200 returns text before the file is opened, so no file is
			// created.
			if (code != HttpURLConnection.HTTP_OK) return "HTTP " + code + " for " + url;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
				copyStream(in, out);
			}
			return "";
		} catch (Exception e) {
			// Removes a partly written file, so a failed download leaves nothing at path.
			new File(path).delete();
			Log.e("MainActivity", "download " + url + ": " + e);
			// "" + turns a null message into "null", so a failure never returns the "" that means
			// success.
			return "" + e.getMessage();
		} finally {
			// Runs on every path, including the early non-200 return.
			if (connection != null) connection.disconnect();
		}
	}

	/** shows the help once unless the preference prefKey is off; callable from any thread */
	public void ShowHelp(String prefKey, final String title, final String message) {
		// A key that was never set counts as on; this check runs on the calling thread and only
		// the dialog moves to the UI thread.
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(prefKey, true)) return;
		runOnUiThread(new Runnable() {
			@Override public void run() {
				new AlertDialog.Builder(MainActivity.this).setTitle(title).setMessage(message)
						.setPositiveButton(R.string.ok, new NoOpDialogClickListener(MainActivity.this)).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_open:
				showFilePicker();
				return true;
			case R.id.menu_undo:
				onGlThread(new Runnable() {
					@Override public void run() {
						// The message is chosen before btnUndo changes the history. A single step
						// cannot be undone, because skPngReader keeps it, so more than one step is
						// needed.
						String message = getString(renderer.pngReader.getUndoBufferSize() > 1 ? R.string.undone : R.string.nothing_to_undo);
						renderer.btnUndo();
						runOnUiThread(new ShowToastTask(MainActivity.this, message));
					}
				});
				return true;
			case R.id.menu_save:
				onGlThread(new Runnable() {
					@Override public void run() {
						renderer.btnSave();
						// An empty lastError means the save succeeded.
						runOnUiThread(new ShowToastTask(MainActivity.this, renderer.lastError.length() == 0 ? getString(R.string.saved) : renderer.lastError));
						runOnUiThread(new ShowAdTask(MainActivity.this));
					}
				});
				return true;
			case R.id.menu_export:
				onGlThread(new Runnable() {
					@Override public void run() {
						// A non-empty result is an error; returning here skips both the success
						// toast and the advice dialog.
						String result = renderer.btnExport();
						if (result.length() > 0) {
							runOnUiThread(new ShowToastTask(MainActivity.this, result));
							return;
						}
						// exportedFiles prints as a list, such as "[/path/skin.png]".
						runOnUiThread(new ShowToastTask(MainActivity.this, getString(R.string.exported) + " " + renderer.pngReader.exportedFiles));
						// The advice dialog builds views, so it is posted to the UI thread after
						// the toast.
						runOnUiThread(new Runnable() {
							@Override public void run() {
								showExportAdvice();
							}
						});
					}
				});
				return true;
			case R.id.menu_upload:
				showLoginDialog();
				return true;
			case R.id.menu_settings:
				startActivity(new Intent(this, Settings.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** runs a skin task on the GL thread, off the UI thread, once a skin is open */
	void onGlThread(final Runnable task) {
		// queueEvent runs the wrapper on the GL view's render thread, never on the UI thread.
		glSurfaceView.queueEvent(new Runnable() {
			@Override public void run() {
				// Before a skin is loaded pngReader is null, and the task is dropped without a
				// message.
				if (renderer.pngReader != null) task.run();
			}
		});
	}

	void showExportAdvice() {
		EditText input = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.export_advice_title).setMessage(R.string.export_advice_message)
				.setView(input)
				.setPositiveButton(R.string.ok, new PngExportAdviceClickListener(this, input))
				.setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this))
				.show();
	}

	void showLoginDialog() {
		LinearLayout fields = new LinearLayout(this);
		fields.setOrientation(LinearLayout.VERTICAL);
		EditText user = new EditText(this);
		user.setHint(R.string.login_user);
		EditText password = new EditText(this);
		password.setHint(R.string.login_password);
		// The password variation hides the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		fields.addView(user);
		fields.addView(password);
		new AlertDialog.Builder(this).setTitle(R.string.login_title).setView(fields)
				.setPositiveButton(R.string.ok, new LoginClickListener(this, user, password))
				.setNegativeButton(R.string.cancel, new CancelLoginListener(this))
				.show();
	}
}
