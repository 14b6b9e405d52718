/*
 * Drives the UnitTest screen the way a user would, and its static helpers are reused by
 * SpotCheckTest. start opens it from LearnList, and startTest opens it from a given intent.
 * current reads the question on screen through UnitTest's private fields. answer picks a button or
 * spells the word from tiles, and finish loops answer until the activity finishes, then returns
 * the intent it started. The single test then checks the timer, scoring, unlocking and review
 * colours for unit 1, and leaving unit 2 at its time-out.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solritra.wordsKY.activity.LearnList;
import com.solritra.wordsKY.activity.ReviewTestResult;
import com.solritra.wordsKY.activity.TestOver;
import com.solritra.wordsKY.activity.UnitTest;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.dao.LearnItem;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.net.ParameterRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnitTestTest {
	/**
	 * Both arrays are indexed by getRightItem() - 1, since the right item is numbered 1 to 4.
	 */
	private static final int[] BUTTONS = { R.id.btnA, R.id.btnB, R.id.btnC, R.id.btnD };
	private static final int[] OPTIONS = { R.id.tv_A, R.id.tv_B, R.id.tv_C, R.id.tv_D };
	/**
	 * ARGB colours the review rows are expected to use for right and wrong options.
	 */
	private static final int GREEN = 0xff458b00, RED = 0xffee0718;

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		Device.installWordBook();
		UnitTestData.unit = 1;
		UnitTestData.learnList = null;
		UnitTestData.alreadyTest = null;
		LearnList.skipArray = null;
		// every sound the test plays is a half-second clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** The unit test as started from the unit's word list (tag 1), loaded and showing its first question. */
	static UnitTest start(int unit) throws Exception {
		// The unit is set before LearnList is built, so the list screen loads that unit's words.
		UnitTestData.unit = unit;
		LearnList list = Robolectric.buildActivity(LearnList.class).setup().get();
		// btn_go is clicked only once the list has an adapter, that is, after the unit's words
		// have been loaded.
		Device.waitFor(() -> ((ListView) list.findViewById(R.id.lv_word_list)).getAdapter() != null);
		list.findViewById(R.id.btn_go).performClick();
		return startTest(shadowOf(list).getNextStartedActivity());
	}

	static UnitTest startTest(Intent intent) throws Exception {
		UnitTest test = Robolectric.buildActivity(UnitTest.class, intent).setup().get();
		// A counter starting with "1/" shows the first question is on screen, so callers can read
		// it at once.
		Device.waitFor(() -> ((TextView) test.findViewById(R.id.tv_num)).getText().toString().startsWith("1/"));
		return test;
	}

	static LearnItem current(UnitTest test) {
		// Reflection reads UnitTest's private fields learnList and location by name. Renaming
		// either field breaks every caller at run time, not at compile time.
		List<LearnItem> items = ReflectionHelpers.getField(test, "learnList");
		return items.get((Integer) ReflectionHelpers.getField(test, "location"));
	}

	/** Answers the question on screen as a user would, rightly or not; the spelling one by tapping its pieces. */
	static void answer(UnitTest test, boolean right) {
		LearnItem item = current(test);
		// Type 4 is the spelling question; the other types share the four-button layout.
		if (item.getType() == 4) {
			assertEquals(View.VISIBLE, test.findViewById(R.id.llayout_model4).getVisibility());
			assertEquals(item.getMean(), ((TextView) test.findViewById(R.id.tv_mean)).getText().toString());
			assertFalse(test.findViewById(R.id.tv_show).isShown() || test.findViewById(R.id.btn_pro).isShown());
			ViewGroup flow = test.findViewById(R.id.v_fly);
			List<View> pieces = new ArrayList<>();
			for (int i = 0; i < flow.getChildCount(); i++) {
				pieces.add(flow.getChildAt(i));
			}
			assertTrue(pieces.size() >= 5);
			List<View> path = new ArrayList<>();
			assertTrue(item.getWord(), spell(item.getWord(), pieces, path));
			// A wrong spelling clicks every piece but the last, leaving the word incomplete. For a
			// word spelled by one piece, no piece is clicked at all.
			for (View piece : right ? path : path.subList(0, path.size() - 1)) {
				piece.performClick();
			}
			test.findViewById(R.id.btn_done).performClick();
		} else {
			assertEquals(View.VISIBLE, test.findViewById(R.id.llayout_model).getVisibility());
			// btn_pro is shown only for type 3 questions.
			assertEquals(item.getType() == 3 ? View.VISIBLE : View.GONE, test.findViewById(R.id.btn_pro).getVisibility());
			String shown = ((TextView) test.findViewById(R.id.tv_show)).getText().toString();
			String rightText = ((TextView) test.findViewById(BUTTONS[item.getRightItem() - 1])).getText().toString();
			// Type 2 shows the meaning and offers words as options; the other types show the word
			// and offer meanings.
			assertEquals(item.getType() == 2 ? item.getMean() : item.getWord(), shown);
			assertEquals(item.getType() == 2 ? item.getWord() : item.getMean(), rightText);
			// rightItem % 4 always picks a different button. For example, right item 4 maps to
			// index 0 (btnA) and right item 1 maps to index 1 (btnB).
			test.findViewById(BUTTONS[right ? item.getRightItem() - 1 : item.getRightItem() % 4]).performClick();
		}
	}

	/**
	 * Depth-first search with backtracking. It tries each unused piece whose text starts the rest
	 * of the word, recurses on what is left, and removes the piece again if that fails. With "cat"
	 * and pieces "ca", "c", "at", "t", "ca" is taken first and then "t", giving [ca, t]. Pieces
	 * with empty text are skipped because they would match without using up any letters.
	 */
	private static boolean spell(String rest, List<View> pieces, List<View> path) {
		if (rest.isEmpty()) {
			return true;
		}
		for (View piece : pieces) {
			String text = ((TextView) piece).getText().toString();
			if (!path.contains(piece) && !text.isEmpty() && rest.startsWith(text)) {
				path.add(piece);
				if (spell(rest.substring(text.length()), pieces, path)) {
					return true;
				}
				path.remove(path.size() - 1);
			}
		}
		return false;
	}

	/** Answers every question; words in `wrong` are answered wrongly. Returns the screen the test moved on to. */
	static Intent finish(UnitTest test, List<String> wrong) {
		// The loop ends only when UnitTest finishes by itself after its last question; if it never
		// did, this would loop forever.
		while (!test.isFinishing()) {
			// The word is looked up for every question, so a word in wrong is answered wrongly at
			// every one of its questions.
			answer(test, !wrong.contains(current(test).getWord()));
		}
		return shadowOf(test).getNextStartedActivity();
	}

	/** Unit 1: timer and time-out dialog, all four question types, the pass that opens unit 2, review; unit 2 left at its time-out. */
	@Test
	public void unitTest() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String email = Device.signIn("unittest@example.com");
		UnitTest test = start(1);
		// Unit 1 gives 40 questions, four for each word.
		assertEquals("1/40", Device.text(test, R.id.tv_num));
		String wrong = current(test).getWord();
		// the first question runs out of time: the time-out dialog, then "continue" moves on
		ProgressBar bar = test.findViewById(R.id.pb_progress);
		// Five simulated seconds in, the bar is only partly filled; after 20 more, the time-out
		// dialog is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(bar.getProgress() > 20 && bar.getProgress() < 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		Dialog timeout = ShadowDialog.getLatestDialog();
		assertTrue(timeout.isShowing());
		timeout.findViewById(R.id.btn_continue).performClick();
		assertEquals("2/40", Device.text(test, R.id.tv_num));
		// Continuing moves to the next question and resets the bar to zero.
		assertEquals(0, bar.getProgress());

		Intent over = finish(test, Arrays.asList(wrong));
		assertEquals(TestOver.class.getName(), over.getComponent().getClassName());
		TestOver result = Robolectric.buildActivity(TestOver.class, over).setup().get();
		// The pass is awaited until unit 2 is recorded as done.
		Device.waitFor(() -> DBWord.isUnitDone(context, email, 2));
		// The wrong word's four questions are one time-out and three wrong answers, so 36 of 40
		// are right, which is 90%.
		assertEquals("矮油，你太棒了！\n正确率 90%\n下一关的大门已经为你打开", Device.text(result, R.id.tv_title_alert));
		assertEquals(2, DBWord.getUnit(context, email));
		// The server now reports progress "2" for this account.
		assertEquals("2", new ParameterRequest(context).getLearnProgress(email, "3").getInfo());
		assertEquals(Integer.valueOf(9), DBWord.getStisticsNumList(context, email).get(29));	// 36 right / 4
		assertEquals(Arrays.asList(wrong), DBWord.getWordList(context, 1, 10));	// wrong 3 times

		// review: the right option green, a wrong choice or spelling red
		result.findViewById(R.id.btn_review).performClick();
		ReviewTestResult review = Robolectric.buildActivity(ReviewTestResult.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		ListView rows = review.findViewById(R.id.listview);
		assertEquals(40, rows.getAdapter().getCount());
		int red = 0;
		for (int i = 0; i < 40; i++) {
			// UnitTestData.learnList holds the questions and alreadyTest holds the answers given,
			// keyed by the question index as a string. A question with an empty answer has no
			// colour to check.
			LearnItem item = UnitTestData.learnList.get(i);
			String given = UnitTestData.alreadyTest.get(String.valueOf(i));
			View row = rows.getAdapter().getView(i, null, rows);
			int color = 0;
			if (item.getType() == 4) {
				color = given.isEmpty() ? 0 : ((TextView) row.findViewById(R.id.tv_reality)).getCurrentTextColor();
			} else {
				assertEquals(GREEN, ((TextView) row.findViewById(OPTIONS[item.getRightItem() - 1])).getCurrentTextColor());
				// For option questions, the answer given is the chosen option's number, 1 to 4, as
				// a string.
				color = given.isEmpty() ? 0 : ((TextView) row.findViewById(OPTIONS[Integer.parseInt(given) - 1])).getCurrentTextColor();
			}
			if (!given.isEmpty()) {
				boolean right = item.getType() == 4 ? given.equals(item.getWord()) : given.equals("" + item.getRightItem());
				assertEquals(right ? GREEN : RED, color);
				red += right ? 0 : 1;
			}
		}
		// At least the three wrong answers given to the wrong word must show red.
		assertTrue(red >= 3);

		// unit 2 runs out of time, "return": back without a result (a fail is in LearningRulesTest)
		test = start(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_return).performClick();
		assertTrue(test.isFinishing());
		// Returning from the dialog finishes the test without starting any result screen.
		assertNull(shadowOf(test).getNextStartedActivity());
	}
}
