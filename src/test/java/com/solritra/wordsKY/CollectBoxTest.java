/*
 * Robolectric tests of the collect box, whose data is set through ParameterRequest. In these tests
 * collectSentence with "0" adds a sentence to the box and "1" removes it. They cover an account
 * with nothing collected, and a reload after the only collected sentence is removed. A full pass
 * covers eleven sentences shown ten per page, opening one, toggling its star, and the reload on
 * return.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.solritra.wordsKY.activity.CollectBox;
import com.solritra.wordsKY.activity.SingleSentence;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.dao.Sentence;
import com.solritra.wordsKY.net.ParameterRequest;
import com.solritra.wordsKY.util.FilePath;
import com.solritra.wordsKY.util.User;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The collect box: ten a page with the "more" footer, one sentence with its star, the reload on return. */
@RunWith(RobolectricTestRunner.class)
public class CollectBoxTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		// isRefresh is static and shared between tests, so it is cleared first. The reload test
		// sets it, and the full pass expects it to be false again after returning.
		CollectBox.isRefresh = false;
	}

	private String firstCollected(String email) {
		// Requests page 1, ten per page, of the user's collection and returns the id of its first,
		// newest sentence.
		return new ParameterRequest(app).myCollect(email, "1", "10").getSententList().get(0).getId();
	}

	@Test
	public void noneCollectedYet() throws Exception {
		Device.signIn("box-empty@test.cn");
		Robolectric.buildActivity(CollectBox.class).setup();
		Device.waitFor(() -> "你还没有收藏句子哦！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aReloadWithNothingCollectedLeavesNoRows() throws Exception {
		String email = Device.signIn("box-last@test.cn");
		// Collects sentence 1, so the first load has a row and the list gets an adapter.
		new ParameterRequest(app).collectSentence(email, "1", "0");
		ActivityController<CollectBox> controller = Robolectric.buildActivity(CollectBox.class).setup();
		final ListView list = controller.get().findViewById(R.id.lv_collect);
		Device.waitFor(() -> list.getAdapter() != null);
		// Removes that sentence while the screen is open, then raises isRefresh so that the resume
		// reloads.
		new ParameterRequest(app).collectSentence(email, "1", "1");
		CollectBox.isRefresh = true;
		controller.pause().stop().restart().resume();
		Device.waitFor(() -> "你还没有收藏句子哦！".equals(ShadowToast.getTextOfLatestToast()));
		// An empty reload must drop the adapter instead of leaving the old row.
		assertEquals(null, list.getAdapter());
	}

	@Test
	public void pagesOpenASentenceUncollectCollectAndReload() throws Exception {
		String email = Device.signIn("box@test.cn");
		// Eleven sentences, one more than a page, so the "more" footer is added.
		for (int sid = 1; sid <= 11; sid++) {
			new ParameterRequest(app).collectSentence(email, String.valueOf(sid), "0");
		}
		ActivityController<CollectBox> controller = Robolectric.buildActivity(CollectBox.class).setup();
		final ListView list = controller.get().findViewById(R.id.lv_collect);
		Device.waitFor(() -> list.getAdapter() != null);
		// The adapter count includes the footer, so 11 minus 1 footer gives the 10 rows of page
		// one.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Actions speak louder than words.", Device.text(row, R.id.tv_english_sentence)); // newest first
		assertEquals("事实胜于雄辩。", Device.text(row, R.id.tv_chinese_sentence));

		// "more": the eleventh; again: nothing left, the footer goes
		final View more = list.getAdapter().getView(10, null, list);
		more.performClick();
		// Waits for the appended row, 11 sentences plus the footer making 12, and for the footer's
		// progress bar to hide, so the load has finished.
		Device.waitFor(() -> list.getAdapter().getCount() == 12 && more.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
		// Position 10 is the eleventh row: sentence 1, the first one collected.
		assertEquals("Knowledge is power.", ((Sentence) list.getAdapter().getItem(10)).getEnglish());
		more.performClick();
		// With nothing more to load, the footer is removed.
		Device.waitFor(() -> list.getFooterViewsCount() == 0);

		// a row opens the sentence; its star uncollects and collects again
		new File(FilePath.CACHE + DesUtils.MD5("images/s11.png") + ".data").delete();
		// Row 0 is sentence 11, the newest collected.
		list.performItemClick(null, 0, 0);
		final SingleSentence single = Robolectric.buildActivity(SingleSentence.class,
				shadowOf(controller.get()).getNextStartedActivity()).setup().get();
		assertEquals("Actions speak louder than words.", Device.text(single.getWindow().getDecorView(), R.id.tv_english));
		// Sentence 11 was collected once, by this user, above.
		assertEquals("收藏1次", Device.text(single.getWindow().getDecorView(), R.id.tv_collect_num));
		Device.waitFor(() -> ((ImageView) single.findViewById(R.id.iv_img)).getDrawable() != null);
		single.findViewById(R.id.btn_collect).performClick();
		Device.waitFor(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		// With sentence 11 uncollected, the newest left is sentence 10.
		assertEquals("10", firstCollected(email));
		single.findViewById(R.id.btn_collect).performClick();
		Device.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Collecting again puts sentence 11 back on top.
		assertEquals("11", firstCollected(email));

		// back in the box: reloaded from the first page
		controller.pause().stop().restart().resume();
		assertFalse(CollectBox.isRefresh);
		Device.waitFor(() -> list.getFooterViewsCount() == 1);
		// Eleven is ten sentences plus the footer, so only the first page shows again after the
		// reload.
		assertEquals(11, list.getAdapter().getCount());
	}
}
