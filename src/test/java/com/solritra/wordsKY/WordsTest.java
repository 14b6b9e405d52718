/*
 * Tests the Words main screen through three helpers: open builds the activity, grid clicks one
 * cell, and next reads the class of the activity that was started. Each call to next takes one
 * started intent from the shadow's queue, so it must match exactly one preceding click. Account
 * state lives in the static User.email, the local database and the request layer, and the sync
 * test checks all three after each opening.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;

import com.solritra.wordsKY.activity.AlreadySelect;
import com.solritra.wordsKY.activity.ChooseUnit;
import com.solritra.wordsKY.activity.DifficultiesSiege;
import com.solritra.wordsKY.activity.EverydayE;
import com.solritra.wordsKY.activity.Feedback;
import com.solritra.wordsKY.activity.Login;
import com.solritra.wordsKY.activity.MyInfo;
import com.solritra.wordsKY.activity.Play;
import com.solritra.wordsKY.activity.Setting;
import com.solritra.wordsKY.activity.Statistics;
import com.solritra.wordsKY.activity.Words;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.UrlPath;
import com.solritra.wordsKY.util.User;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu: its modules, options menu, share and exit, and the progress sync on opening. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {
	/**
	 * The application context is passed to DBWord and ParameterRequest in the sync test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		// User.email is static, so it is reset here to keep a signed-in address from an earlier
		// test from carrying over.
		User.email = "";
	}

	private Words open() {
		return Robolectric.buildActivity(Words.class).setup().get();
	}

	private static Class<?> next(Words w) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent it returns; if no activity was started, the
		// intent is null and this throws.
		return Class.forName(shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	private static void grid(Words w, int position) {
		GridView grid = w.findViewById(R.id.gridview);
		// The cell's position is passed as both position and id, and the cell's child view must
		// already be laid out.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void modulesAndMenuOpenTheirScreens() throws Exception {
		Words w = open();
		grid(w, 0);
		assertEquals(ChooseUnit.class, next(w));
		grid(w, 3);
		assertEquals(EverydayE.class, next(w));
		grid(w, 4); // the entertainment page: the server's, in a web view
		// Play is built from the intent that Words started, and the URL its web view loaded last
		// is checked.
		Play play = Robolectric.buildActivity(Play.class, shadowOf(w).getNextStartedActivity()).setup().get();
		assertEquals(UrlPath.PLAY, shadowOf((WebView) play.findViewById(R.id.webV_index)).getLastLoadedUrl());
		// clickMenuItem takes the item id. Item 1 opens Login while logged out and MyInfo once
		// signed in.
		shadowOf(w).clickMenuItem(1);
		assertEquals(Login.class, next(w));
		shadowOf(w).clickMenuItem(2);
		assertEquals(Feedback.class, next(w));
		shadowOf(w).clickMenuItem(3);
		assertEquals("当前已是最新资源", ShadowToast.getTextOfLatestToast());
		shadowOf(w).clickMenuItem(6);
		assertEquals(Setting.class, next(w));
		// logged out, the learning modules ask for login and close the menu
		grid(w, 5);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class, next(w));
		// A learning module clicked while logged out finishes the main screen, so a new one is
		// opened after signing in.
		assertTrue(w.isFinishing());

		Device.signIn("words-menu@test.cn");
		w = open();
		grid(w, 1);
		assertEquals(DifficultiesSiege.class, next(w));
		grid(w, 2);
		assertEquals(AlreadySelect.class, next(w));
		grid(w, 5);
		assertEquals(Statistics.class, next(w));
		shadowOf(w).clickMenuItem(1);
		assertEquals(MyInfo.class, next(w));
		// Signed in, opening the modules leaves the main screen running.
		assertFalse(w.isFinishing());
	}

	@Test
	public void shareAndExit() throws Exception {
		Words w = open();
		shadowOf(w).clickMenuItem(4);
		Intent chooser = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual SEND intent, which carries the share text and the image
		// file as its stream.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("#课堂外词场#"));
		assertEquals(Uri.fromFile(new File(FilePath.SHARE_IMG)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The image file must exist and be non-empty after sharing.
		assertTrue(new File(FilePath.SHARE_IMG).length() > 0);

		shadowOf(w).clickMenuItem(5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否真的要退出？", shadowOf(dialog).getMessage());
		// The negative button only closes the dialog; the positive one finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Device.waitFor(() -> !dialog.isShowing());
		assertFalse(w.isFinishing());
		shadowOf(w).clickMenuItem(5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.waitFor(w::isFinishing);
	}

	@Test
	public void openingSyncsProgressForwardAndUploadsUnitRecords() throws Exception {
		final String email = Device.signIn("words-sync@test.cn");
		new ParameterRequest(app).UnitBreach(email, "3", "4", "2024-03-01 10:00:00"); // progress kept on the server
		DBWord.doneUnit(app, email, 2, 0); // a unit passed offline, not yet sent
		DBWord.doneUnit(app, "words-other@test.cn", 8, 0); // another account's, on the same phone
		open();
		// The account's unsubmitted records reaching empty shows the upload that runs on opening
		// has finished.
		Device.waitFor(() -> DBWord.getNoSubmitInfo(app, email).isEmpty());
		// The server's progress of 4 is ahead of the local progress, so it replaces the local
		// unit.
		assertEquals(4, DBWord.getUnit(app, email));

		// further on locally than the server: stays
		DBWord.updateLearnProgress(app, email, 6);
		DBWord.doneUnit(app, email, 5, 0);
		open();
		Device.waitFor(() -> DBWord.getNoSubmitInfo(app, email).isEmpty());
		assertEquals(6, DBWord.getUnit(app, email));
		// the uploaded record reached the server: its progress is now unit 5
		assertEquals("5", new ParameterRequest(app).getLearnProgress(email, "3").getInfo());
		// The other account's record is left unsent; only the signed-in account's records are
		// uploaded.
		assertEquals(1, DBWord.getNoSubmitInfo(app, "words-other@test.cn").size());
	}
}
