/*
 * Drives LearnList over unit 2 of the word book. It covers list mode with its per-row skip
 * buttons, single-word mode with examples from the server, and pronunciation downloaded into
 * FilePath.VOIVE and played through MediaPlayer. It then checks the hand-off to UnitTest with tag
 * 1. setUp resets the unit and the static LearnList.skipArray, so skips from one test do not carry
 * into the next, while within wordList a second open shows the skip kept. The second test writes a
 * word with no meaning straight into the word-book file and removes it in finally.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solritra.wordsKY.activity.LearnList;
import com.solritra.wordsKY.activity.UnitTest;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.User;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LearnListTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		Device.installWordBook();
		// LearnList takes its unit from this static, read when the activity is built.
		UnitTestData.unit = 2;
		LearnList.skipArray = null;
	}

	private static LearnList open() throws Exception {
		LearnList activity = Robolectric.buildActivity(LearnList.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_word_list);
		// The adapter is set once the words have loaded, so waiting on it keeps the test from
		// reading an empty list.
		Device.waitFor(() -> list.getAdapter() != null);
		return activity;
	}

	/** The unit's words, a skip kept for the user, single-word mode with examples and sound, then the unit test. */
	@Test
	public void wordList() throws Exception {
		Device.signIn("list@example.com");
		LearnList activity = open();
		ListView list = activity.findViewById(R.id.lv_word_list);
		// Unit 2 holds 10 words, with adapt first.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("adapt [ə'dæpt] v. 适应；改编", Device.text(row, R.id.tv_word) + " " + Device.text(row, R.id.tv_soundmark) + " " + Device.text(row, R.id.tv_mean));
		assertEquals("跳过", Device.text(row, R.id.btn_skip));
		row.findViewById(R.id.btn_skip).performClick();
		// The click changes the label on this same row view, the one getView built with a null
		// convertView.
		assertEquals("取消", Device.text(row, R.id.btn_skip));

		// A fresh LearnList for the same signed-in user reads the skip back, so only row 0 shows
		// the cancel label.
		activity = open();	// shown again next time
		list = activity.findViewById(R.id.lv_word_list);
		View row1 = list.getAdapter().getView(0, null, list);
		assertEquals("取消", Device.text(row1, R.id.btn_skip));
		assertEquals("跳过", Device.text(list.getAdapter().getView(1, null, list), R.id.btn_skip));

		activity.findViewById(R.id.btn_change_model).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_single_example).getVisibility());
		View single = activity.findViewById(R.id.rlayout_word_info);
		assertEquals("adapt 取消", Device.text(single, R.id.tv_word) + " " + Device.text(single, R.id.btn_skip));
		ListView examples = activity.findViewById(R.id.lv_example);
		Device.waitFor(() -> examples.getAdapter() != null && examples.getAdapter().getCount() > 0);
		activity.findViewById(R.id.btn_next).performClick();
		// btn_next moves to the second word, which is not skipped; its examples load anew, hence
		// the second wait.
		assertEquals("adequate 跳过", Device.text(single, R.id.tv_word) + " " + Device.text(single, R.id.btn_skip));
		Device.waitFor(() -> examples.getAdapter() != null && examples.getAdapter().getCount() > 0);
		assertEquals("The room is small but adequate for our needs.",
				Device.text(examples.getAdapter().getView(0, null, examples), R.id.tv_sentence));
		activity.findViewById(R.id.btn_last).performClick();
		assertEquals("adapt", Device.text(single, R.id.tv_word));

		// pronunciation: fetched from the server's voice/ and played
		String voice = FilePath.VOIVE + DesUtils.MD5("adapt") + ".data";
		// Deleting the cached file first makes the length check below prove a fresh download.
		new File(voice).delete();
		// The shadow player needs media info for this path. A 500 ms length with no delay lets
		// playback end within the 1 s idle below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(500, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The listener collects each player's shadow, so the test can read the state of the player
		// the button creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		single.findViewById(R.id.btn_pronounce).performClick();
		// No idle runs between the click and these checks, so the download and the start both
		// happen inside the click.
		assertTrue(new File(voice).length() > 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());	// released once played

		activity.findViewById(R.id.btn_go2).performClick();
		Intent test = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnitTest.class.getName(), test.getComponent().getClassName());
		assertEquals(1, test.getIntExtra("tag", 0));
		assertEquals(10, test.getStringArrayListExtra("wordList").size());
		assertTrue(activity.isFinishing());

		User.email = "";	// experience mode: nothing to skip, in either mode
		LearnList guest = open();
		list = guest.findViewById(R.id.lv_word_list);
		// Without an email, the list rows hide the skip button.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_skip).getVisibility());
		guest.findViewById(R.id.btn_change_model).performClick();
		assertEquals(View.GONE, guest.findViewById(R.id.rlayout_word_info).findViewById(R.id.btn_skip).getVisibility());
	}

	@Test
	public void aWordWithoutMeaningStillLoads() throws Exception {
		// The word book is opened directly as an SQLite file; unit 99 holds only this row, so it
		// appears as row 0.
		SQLiteDatabase book = SQLiteDatabase.openDatabase(FilePath.DB, null, SQLiteDatabase.OPEN_READWRITE);
		book.execSQL("INSERT INTO word(w_id,w_word,w_soundmark,w_mean,w_example,w_unit) VALUES (9999,'zeal','[zi:l]',NULL,'',99)");
		try {
			UnitTestData.unit = 99;
			User.email = "";
			ListView list = open().findViewById(R.id.lv_word_list);
			// A NULL w_mean shows as empty text, giving "zeal" followed by a single space.
			assertEquals("zeal ", Device.text(list.getAdapter().getView(0, null, list), R.id.tv_word) + " "
					+ Device.text(list.getAdapter().getView(0, null, list), R.id.tv_mean));
		} finally {
			// The row is removed even if an assertion fails, so later tests see the word book
			// without it.
			book.execSQL("DELETE FROM word WHERE w_id=9999");
			book.close();
		}
	}
}
