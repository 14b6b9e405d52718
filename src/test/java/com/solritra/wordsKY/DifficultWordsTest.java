/*
 * Drives the difficult-words flow end to end. Device supplies a signed-in user, Wi-Fi and the word
 * book. DBWord records difficulties for unit 1, and the test then works DifficultiesSiege's two
 * wheels. It starts UnitTest with tag 2, finishes it through UnitTestTest's helpers, and checks
 * the counts DiffOver leaves and the review list. UnitTestData, User.email and the word-book file
 * keep state across tests in one JVM, so setUp clears the static lists before each run.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solritra.wordsKY.activity.DiffOver;
import com.solritra.wordsKY.activity.DifficultiesSiege;
import com.solritra.wordsKY.activity.ReviewTestResult;
import com.solritra.wordsKY.activity.UnitTest;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.db.LocalDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DifficultWordsTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		Device.installWordBook();
		// UnitTestData keeps these lists in static fields, so they are cleared to start each test
		// without anything an earlier test left in them.
		UnitTestData.learnList = null;
		UnitTestData.alreadyTest = null;
		// Every MediaPlayer source gets a 500 ms length and no preparation delay, so any sound the
		// screens play prepares and ends under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Turns a wheel by touch: a drag upwards by one row's height moves it one item on. */
	static void turn(View wheel, int items) {
		// One row is taken as a fifth of the wheel's height. A 500 px wheel starts the drag at 250
		// and, for items = 1, ends it at 150; a negative count drags down and turns the wheel
		// back.
		float from = wheel.getHeight() / 2f, to = from - items * wheel.getHeight() / 5f;
		// DOWN, MOVE and UP share downTime 0 with event times 0, 10 and 20 ms at x = 10, forming
		// one complete drag gesture.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Bands and times on the two wheels, the two toasts, the test of difficult words (tag 2), difficulties moved, review. */
	@Test
	public void difficultWords() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String email = Device.signIn("diff@example.com");
		// unit1 is in word-book order; its first 8 words become band A and the next 2 band B, the
		// counts the screen texts below rely on.
		List<String> unit1 = LocalDB.getUnitWordList(context, 1);
		for (int i = 0; i < 2; i++) {	// the first time records the words, the second makes them harder
			DBWord.updateDifficulty(context, unit1.subList(0, 8), email, 1.0, 0);	// band A
			DBWord.updateDifficulty(context, unit1.subList(8, 10), email, 2.0, 0);	// band B
		}
		DifficultiesSiege siege = Robolectric.buildActivity(DifficultiesSiege.class).setup().get();
		// The wheels open on band A and the first time entry, so the screen reports 8 words in the
		// band and 6 to draw.
		assertEquals("亲，难度  A 说明你做题错误率低于10%，该范围共 8 个单词", Device.text(siege, R.id.tv_diff));
		assertEquals("我们将从难度  A 中抽取 6 个单词供你复习。我们会根据你的答题情况调整难度。", Device.text(siege, R.id.tv_time));
		View start = siege.findViewById(R.id.btn_start);
		// One item on the time wheel doubles the draw to 12, more than band A's 8 words, so start
		// is refused with the word-count toast.
		turn(siege.findViewById(R.id.wheelview2), 1);
		assertTrue(Device.text(siege, R.id.tv_time).contains("抽取 12 个单词"));
		start.performClick();
		assertEquals("当前单词数不够，请重新选择时间。", ShadowToast.getTextOfLatestToast());
		// Turning back restores a draw of 6; band B then holds only 2 words, too few for it, so
		// start gives the other toast.
		turn(siege.findViewById(R.id.wheelview2), -1);
		turn(siege.findViewById(R.id.wheelview1), 1);
		assertEquals("亲，难度  B 说明你做题错误率低于 25%，该范围共 2 个单词", Device.text(siege, R.id.tv_diff));
		start.performClick();
		assertEquals("当前难度的单词数过少，请重新选择难度。", ShadowToast.getTextOfLatestToast());
		// Back on band A, 6 of 8 words are available, so start passes and the started intent is
		// checked below.
		turn(siege.findViewById(R.id.wheelview1), -1);
		start.performClick();
		Intent intent = shadowOf(siege).getNextStartedActivity();
		assertEquals(UnitTest.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("tag", 0));
		List<String> drawn = intent.getStringArrayListExtra("wordList");
		assertEquals(6, drawn.size());
		assertTrue(unit1.subList(0, 8).containsAll(drawn));

		// the test: all right but one word; right words get easier (out of band A), the wrong one harder (band B)
		UnitTest test = UnitTestTest.startTest(intent);
		// The 6 drawn words make a test of 24 questions, the same count the review list shows at
		// the end.
		assertEquals("1/24", Device.text(test, R.id.tv_num));
		// The word on the first question is the one passed to finish as answered wrong.
		String wrong = UnitTestTest.current(test).getWord();
		Intent over = UnitTestTest.finish(test, Arrays.asList(wrong));
		assertEquals(DiffOver.class.getName(), over.getComponent().getClassName());
		DiffOver result = Robolectric.buildActivity(DiffOver.class, over).setup().get();
		// bandA minus the drawn words leaves the 2 band-A words never tested; level 0 must hold
		// just those, while level 1 holds 3, band B's 2 plus the wrong word.
		List<String> bandA = new ArrayList<>(unit1.subList(0, 8));
		bandA.removeAll(drawn);
		assertEquals(bandA.size(), DBWord.getNumWord(context, 0));
		assertEquals(3, DBWord.getNumWord(context, 1));
		assertTrue(DBWord.getWordList(context, 1, 10).contains(wrong));

		// Review opens ReviewTestResult from the intent DiffOver started, with one list row per
		// question.
		result.findViewById(R.id.btn_review).performClick();
		ReviewTestResult review = Robolectric.buildActivity(ReviewTestResult.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		assertEquals(24, ((ListView) review.findViewById(R.id.listview)).getAdapter().getCount());
	}
}
