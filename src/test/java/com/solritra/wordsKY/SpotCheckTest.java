/*
 * Runs the spot check end to end under Robolectric. A signed-in account with progress 3 opens
 * AlreadySelect, ticks unit 1 and picks a time on the wheel. The UnitTest intent that screen
 * starts is then handed to UnitTestTest's helpers, and their result intent opens
 * AlreadySelectOver. UnitTestData's lists and AlreadySelect.map are static, so they keep values
 * between activities and tests; setUp clears them so each run starts fresh.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solritra.wordsKY.activity.AlreadySelect;
import com.solritra.wordsKY.activity.AlreadySelectOver;
import com.solritra.wordsKY.activity.UnitTest;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.db.LocalDB;

import java.util.Arrays;
import java.util.Collections;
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
public class SpotCheckTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		Device.installWordBook();
		UnitTestData.learnList = null;
		UnitTestData.alreadyTest = null;
		AlreadySelect.map.clear();
		// Every media source reports a 500 ms duration and no preparation delay, so any sound
		// played during the test ends soon on the simulated clock.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Learned units to tick, the time wheel, both toasts, the spot check (tag 3) and its score; a new visit starts unticked. */
	@Test
	public void spotCheck() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String email = Device.signIn("spot@example.com");
		DBWord.updateLearnProgress(context, email, 3);
		AlreadySelect select = Robolectric.buildActivity(AlreadySelect.class).setup().get();
		ListView units = select.findViewById(R.id.listview);
		// Progress 3, set above, gives three rows in the unit list.
		assertEquals(3, units.getAdapter().getCount());
		CheckBox unit1 = (CheckBox) units.getChildAt(0);
		assertEquals("第1单元", unit1.getText().toString());
		// With nothing ticked, begin only shows a toast and starts no activity.
		select.findViewById(R.id.btn_begin).performClick();
		assertEquals("请选择要抽查的单元", ShadowToast.getTextOfLatestToast());
		unit1.performClick();
		// getView(0, null) builds a new row. Passing that ticked row back as the recycled view for
		// position 1 checks that the adapter sets the tick from its own unit rather than keeping
		// unit 1's.
		CheckBox row = (CheckBox) units.getAdapter().getView(0, null, units);
		assertTrue(row.isChecked());	// drawn again, a row shows its own unit's tick
		assertFalse(((CheckBox) units.getAdapter().getView(1, row, units)).isChecked());
		DifficultWordsTest.turn(select.findViewById(R.id.wv_time), 2);	// 15 minutes: 18 words, unit 1 has 10
		select.findViewById(R.id.btn_begin).performClick();
		Device.waitFor(() -> "词汇量不够哦，努力学习吧。".equals(ShadowToast.getTextOfLatestToast()));
		DifficultWordsTest.turn(select.findViewById(R.id.wv_time), -2);	// 5 minutes: 6 words
		select.findViewById(R.id.btn_begin).performClick();
		// Once the time asks for few enough words, the screen finishes after starting UnitTest
		// with tag 3 and a word list of six entries, each taken from unit 1.
		Device.waitFor(() -> select.isFinishing());
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(UnitTest.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("tag", 0));
		List<String> drawn = intent.getStringArrayListExtra("wordList");
		assertEquals(6, drawn.size());
		// containsAll also passes if the draw repeats a word, which is why the score below counts
		// how often the wrong word was drawn.
		assertTrue(LocalDB.getUnitWordList(context, 1).containsAll(drawn));

		UnitTest test = UnitTestTest.startTest(intent);
		// The word of the first question is answered wrongly at every question it appears in.
		String wrong = UnitTestTest.current(test).getWord();
		Intent over = UnitTestTest.finish(test, Arrays.asList(wrong));
		assertEquals(AlreadySelectOver.class.getName(), over.getComponent().getClassName());
		AlreadySelectOver result = Robolectric.buildActivity(AlreadySelectOver.class, over).setup().get();
		// Six drawn words at four questions each give 24 questions, and four are lost for each
		// time the wrong word was drawn. Drawn once, this is (24 - 4) * 100 / 24 = 83 with integer
		// division.
		int score = (24 - 4 * Collections.frequency(drawn, wrong)) * 100 / 24;
		Device.waitFor(() -> Device.text(result, R.id.tv_title_alert).contains("正确率" + score + "%"));

		Robolectric.buildActivity(AlreadySelect.class).setup().get().findViewById(R.id.btn_begin).performClick();
		assertEquals("请选择要抽查的单元", ShadowToast.getTextOfLatestToast());
	}
}
