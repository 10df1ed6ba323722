/*
 * Robolectric tests of the online search and the upload, against a SkinAccountServer that is
 * started on port 443 before each test with a new temporary skins folder, a keystore named by the
 * stub.keystore system property and one account, and stopped after it. search() reaches the search
 * dialog through the fourth entry of the "new from" dialog, and login() opens the upload menu,
 * fills its two fields and presses the positive button. The server's requests list holds "method
 * path status" strings, which the tests compare to see exactly which calls were made.
 */
package com.ZenneLor.skeditorFree;

import static com.ZenneLor.skeditorFree.FilesTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.SkinAccountServer;

/** search online and upload, against the stand-in server on port 443 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	SkinAccountServer server;

	@Before
	public void startServer() throws Exception {
		server = SkinAccountServer.start(443, Files.createTempDirectory("skins").toFile(), new File(System.getProperty("stub.keystore")), "alice:secret");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** opens the search dialog through the "new from" dialog's online entry */
	static AlertDialog search(MainActivity a) {
		// With no skin open there is no reuse entry, so index 3 is the online search row.
		assertEquals(a.getString(R.string.menu_search_online), newFrom(a).get(3));
		choose(a, 3);
		return a.quaternaryDialog;
	}

	static void login(MainActivity a, String user, String password) {
		shadowOf(a).clickMenuItem(R.id.menu_upload);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		LinearLayout fields = (LinearLayout) shadowOf(d).getView();
		((EditText) fields.getChildAt(0)).setText(user);
		((EditText) fields.getChildAt(1)).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void searchOnlineDownloadsTheSkinAndOpensIt() throws Exception {
		// The served file sits in the server's skins folder; the download must leave a byte-equal
		// copy in the skins directory and open it.
		File served = png(new File(server.skinsFolder, "herobrine.png"), 0);
		MainActivity a = start();
		type(search(a), "herobrine");
		assertFalse(skin("herobrine.png").exists()); // the UI thread does not wait for the download
		TestSkins.until(() -> "herobrine.png".equals(a.currentFileName));
		opened(a, "herobrine.png");
		assertArrayEquals(MainActivity.readFileBytes(served), MainActivity.readFileBytes(skin("herobrine.png")));
	}

	@Test
	public void searchOnlineForAMissingNameSaysSo() throws Exception {
		// A missing name sets the dialog title to start with missing_png and keeps the dialog
		// open; exactly one GET with status 404 is made and no file is written.
		MainActivity a = start();
		AlertDialog d = search(a);
		type(d, "nobody");
		TestSkins.until(() -> shadowOf(d).getTitle().toString().startsWith(a.getString(R.string.missing_png)));
		assertTrue(d.isShowing());
		assertEquals(Arrays.asList("GET /MinecraftSkins/nobody.png 404"), server.requests);
		assertFalse(skin("nobody.png").exists());
	}

	@Test
	public void uploadSendsTheSavedSkin() throws Exception {
		MainActivity a = start("me.png");
		a.fileListAdapter.getView(0, null, a.filePickerDialog.getListView()).performClick();
		opened(a, "me.png");
		login(a, "alice", "secret");
		byte[] saved = MainActivity.readFileBytes(skin("me.png"));
		TestSkins.until(() -> server.skinFile("alice").exists() && server.skinFile("alice").length() == saved.length);
		assertArrayEquals(saved, MainActivity.readFileBytes(server.skinFile("alice")));
	}

	@Test
	public void uploadStartsNothingWithAnEmptyFieldAndToastsARefusedSignIn() throws Exception {
		MainActivity a = start();
		login(a, "alice", "");
		login(a, "", "secret");
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertTrue(server.requests.isEmpty());

		login(a, "alice", "wrong");
		TestSkins.until(() -> "Upload failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("POST /authenticate 403"), server.requests);
	}
}
