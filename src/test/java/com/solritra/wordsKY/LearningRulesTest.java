package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solritra.wordsKY.activity.Statistics;
import com.solritra.wordsKY.activity.TestOver;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.dao.LearnItem;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.util.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric supplies the Android classes, so activities and the database run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Every test starts from Device's WIFI setup, so the network checks pass unless a test
		// switches them off.
		Device.setUp("WIFI");
	}

	/** A unit test of 5 choice questions on `unit` with `right` of them right, scored by TestOver; returns its text. */
	private String score(int unit, int right) throws Exception {
		UnitTestData.unit = unit;
		UnitTestData.learnList = new ArrayList<>();
		UnitTestData.alreadyTest = new HashMap<>();
		for (int i = 0; i < 5; i++) {
			LearnItem item = new LearnItem();
			// Types cycle 1, 2, 3, 1, 2, so all three question types appear among the five items.
			item.setType(1 + i % 3);
			item.setWord("word" + unit + i);
			item.setRightItem(2);
			UnitTestData.learnList.add(item);
			// "2" matches the right item set above, so exactly the first `right` answers count as
			// right; "3" is always wrong. Example: right 3 scores 3 of 5 = 60%.
			UnitTestData.alreadyTest.put("" + i, i < right ? "2" : "3");
		}
		TestOver over = Robolectric.buildActivity(TestOver.class).setup().get();
		Device.waitFor(() -> !Device.text(over, R.id.tv_title_alert).isEmpty());
		// Waits for the next unit to be recorded only when the test can open one: under 3 right or
		// with no account nothing is written.
		Device.waitFor(() -> right < 3 || User.email.isEmpty() || DBWord.isUnitDone(context, User.email, unit + 1));
		return Device.text(over, R.id.tv_title_alert);
	}

	/** 60% opens the next unit and counts the words learned once; a retake of an earlier unit moves neither back nor counts again. */
	@Test
	public void testOverScoring() throws Exception {
		String email = Device.signIn("rules@example.com");
		// Progress is set to unit 3, so units 1 and 2 are retakes and unit 3 is the first real
		// pass.
		DBWord.updateLearnProgress(context, email, 3);
		assertTrue(score(1, 5).contains("下一关的大门已经为你打开"));	// retakes of units 1 and 2
		score(2, 5);
		assertEquals(3, DBWord.getUnit(context, email));
		// The entry at 29 stays 0 after both retakes and becomes 1 only after the pass of unit 3.
		assertEquals(Integer.valueOf(0), DBWord.getStisticsNumList(context, email).get(29));
		assertTrue(score(3, 3).contains("正确率 60%"));
		assertEquals(4, DBWord.getUnit(context, email));
		assertEquals(Integer.valueOf(1), DBWord.getStisticsNumList(context, email).get(29));
		// 2 of 5 is 40%, under the 60% bar, so the unit stays at 4.
		assertTrue(score(4, 2).contains("下一关的大门木有打开"));
		assertEquals(4, DBWord.getUnit(context, email));
		User.email = "";	// experience mode opens nothing
		assertTrue(score(1, 5).contains("请先登录哦"));
		assertEquals(1, DBWord.getUnit(context, ""));
		UnitTestData.learnList = null;	// no test data left, as after a restart: the dialog still closes
		Robolectric.buildActivity(TestOver.class).setup();
		Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Each difficulty band counts and draws its own words: the bounds 1.5, 3, 5 and 7 belong to the lower band. */
	@Test
	public void difficultyBands() {
		User.email = "bands@example.com";
		// Each value lands on a band bound, except 7.25, the only one above the top bound.
		double[] steps = { 1.5, 3, 5, 7, 7.25 };
		for (int i = 0; i < steps.length; i++) {
			List<String> word = Arrays.asList("band" + i);
			DBWord.updateDifficulty(context, word, User.email, 0, 0);	// the first time records the word
			DBWord.updateDifficulty(context, word, User.email, steps[i], 0);
		}
		for (int band = 0; band < 5; band++) {
			// Band i holds exactly word i, so no bound value counts in the band above it.
			assertEquals(Collections.singletonList("band" + band), DBWord.getWordList(context, band, 10));
			assertEquals(1, DBWord.getNumWord(context, band));
		}
	}

	/** The chart's Y axis, six label steps high (ChartView), reaches the largest total. */
	@Test
	public void chartLabels() throws Exception {
		User.email = "labels@example.com";
		Statistics screen = Robolectric.buildActivity(Statistics.class).setup().get();
		// Pairs such as 50/51, 250/251 and 500/501 sit on both sides of each change of label step.
		for (int max : new int[] { 1, 50, 51, 250, 251, 300, 500, 501, 1000, 2000, 4000, 8000 }) {
			String[] labels = ReflectionHelpers.callInstanceMethod(screen, "getYLable", ClassParameter.from(int.class, max));
			// labels[1] is one step, so six steps must cover max. Example: max 51 needs a step of
			// at least 9.
			assertTrue(max + " " + Arrays.toString(labels), Integer.parseInt(labels[1]) * 6 >= max);
		}
	}
}
