/*
 * Robolectric test of the unit-choosing screen. It sets a signed-in user's progress to 2, then
 * checks the grid's eight cells and that keep-reciting opens unit 2. It checks that tapping locked
 * unit 3 toasts and starts nothing while tapping unit 2 opens the word list. Finally it checks
 * that raising progress and restarting the screen unlocks unit 3, and that a fresh screen in
 * experience mode leaves only unit 1 open.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solritra.wordsKY.activity.ChooseUnit;
import com.solritra.wordsKY.activity.LearnList;
import com.solritra.wordsKY.activity.data.UnitTestData;
import com.solritra.wordsKY.db.DBWord;
import com.solritra.wordsKY.util.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseUnitTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		Device.installWordBook();
		// UnitTestData.unit is static and outlives a test, so it is reset here. The keep-reciting
		// check below relies on no unit being chosen yet.
		UnitTestData.unit = 0;
	}

	/** The grid of units: counts and locks by the user's progress, a locked unit's toast, an open one's word list. */
	@Test
	public void unitGrid() throws Exception {
		String email = Device.signIn("grid@example.com");
		// With progress 2, units 1 and 2 are open and unit 3 onward locked, as the cell check
		// below asserts.
		DBWord.updateLearnProgress(RuntimeEnvironment.getApplication(), email, 2);
		ActivityController<ChooseUnit> controller = Robolectric.buildActivity(ChooseUnit.class).setup();
		ChooseUnit activity = controller.get();
		GridView grid = activity.findViewById(R.id.gridview);
		// The adapter appears only once the grid has loaded, so the test waits for it before
		// counting cells.
		Device.waitFor(() -> grid.getAdapter() != null);
		assertEquals(8, grid.getAdapter().getCount());
		// "继续背单词" with no unit chosen: the newest unlocked one
		activity.findViewById(R.id.btn_keep_recite).performClick();
		// The started intent is fed into a real LearnList so that its title can be read.
		LearnList list = Robolectric.buildActivity(LearnList.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("第2单元", Device.text(list, R.id.tv_title));
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// Each cell is rendered fresh with a null convertView, so its texts and lock state
			// come straight from the adapter.
			View cell = grid.getAdapter().getView(i, null, grid);
			shown.append(((TextView) cell.findViewById(R.id.tv_unit)).getText()).append(' ')
					.append(((TextView) cell.findViewById(R.id.tv_num)).getText())
					.append(cell.findViewById(R.id.imgv_lock).getVisibility() == View.VISIBLE ? " locked;" : " open;");
		}
		// Each cell is written as label, count and open or locked, so the first three cells can be
		// compared as one string.
		assertTrue(shown.toString(), shown.toString().startsWith("第1单元 10 open;第2单元 10 open;第3单元 10 locked;"));
		// Position 2 is unit 3, locked at progress 2: a toast must appear and no activity may
		// start.
		grid.performItemClick(null, 2, 2);
		assertEquals("亲，最新解锁单元闯关正确率还未达到60%哦", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.tv_toast_info)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Position 1 is unit 2, which is open, so LearnList starts and UnitTestData.unit becomes
		// 2.
		grid.performItemClick(null, 1, 1);
		assertEquals(LearnList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, UnitTestData.unit);
		// back from a passed unit 2 the grid is loaded again: unit 3 open
		DBWord.updateLearnProgress(RuntimeEnvironment.getApplication(), email, 3);
		// Running the stop and restart lifecycle makes the screen load the grid again and pick up
		// progress 3.
		controller.pause().stop().restart().start().resume();
		Device.waitFor(() -> grid.getAdapter().getView(2, null, grid).findViewById(R.id.imgv_lock).getVisibility() == View.GONE);
		// experience mode: only the first unit is open
		User.email = "";
		activity = Robolectric.buildActivity(ChooseUnit.class).setup().get();
		GridView grid2 = activity.findViewById(R.id.gridview);
		Device.waitFor(() -> grid2.getAdapter() != null);
		assertEquals(View.GONE, grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.imgv_lock).getVisibility());
		assertEquals(View.VISIBLE, grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.imgv_lock).getVisibility());
	}
}
