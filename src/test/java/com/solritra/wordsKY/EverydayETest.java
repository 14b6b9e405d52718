/*
 * Exercises EverydayE against the server process Device starts. open waits for the first sentence
 * pages, swipe builds a raw touch gesture on the shown page, and menu opens the drop-down and
 * clicks one entry in it. lastCollected asks the server directly for the first entry of the user's
 * collected sentences. setUp clears User.email, so a test is logged out unless it calls
 * Device.signIn.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solritra.wordsKY.activity.CollectBox;
import com.solritra.wordsKY.activity.EverydayE;
import com.solritra.wordsKY.activity.Login;
import com.solritra.wordsKY.core.DesUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily sentences: pages with images, swiping, and the menu (collect, collect box, report an error). */
@RunWith(RobolectricTestRunner.class)
public class EverydayETest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		// An empty email is the logged-out state that collectBoxAsksForLoginWhenLoggedOut depends
		// on.
		User.email = "";
	}

	private static EverydayE open() throws Exception {
		final EverydayE e = Robolectric.buildActivity(EverydayE.class).setup().get();
		// Pages appear only after the app's thread returns from the server, so waitFor idles the
		// main looper until the flipper holds at least one.
		Device.waitFor(() -> flipper(e).getChildCount() > 0);
		return e;
	}

	private static ViewFlipper flipper(EverydayE e) {
		return e.findViewById(R.id.viewFlipper);
	}

	private static String english(EverydayE e) {
		return ((TextView) flipper(e).getCurrentView().findViewById(R.id.tv_english)).getText().toString();
	}

	/** A finger drags across the shown page by dx pixels in 100 ms. */
	private static void swipe(EverydayE e, float dx) {
		View page = flipper(e).getCurrentView();
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t; MOVE at 50 ms is halfway and UP at 100 ms is the full
		// dx, so -300 means 3 px per ms to the left.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
	}

	private static void menu(EverydayE e, int entry) {
		e.findViewById(R.id.btn_menu).performClick();
		// Confirms the menu layout opened before the entry inside it is clicked.
		assertEquals(View.VISIBLE, e.findViewById(R.id.llayout_form_menu).getVisibility());
		e.findViewById(entry).performClick();
	}

	private static String lastCollected(String email) {
		// Page "1" with size "10" of the user's collected sentences; entry 0 is compared with the
		// sentence just collected.
		return new ParameterRequest(RuntimeEnvironment.getApplication()).myCollect(email, "1", "10").getSententList().get(0).getEnglish();
	}

	@Test
	public void pagesWithImagesSwipeAndMenu() throws Exception {
		// The first page's image is cached under the MD5 of its path; deleting it first makes the
		// wait below prove it was downloaded in this run.
		final File image = new File(FilePath.CACHE + DesUtils.MD5("images/s1.png") + ".data");
		image.delete();
		String email = Device.signIn("everyday@test.cn");
		final EverydayE e = open();
		final ViewFlipper flipper = flipper(e);
		// The server's first batch holds 12 sentences.
		assertEquals(12, flipper.getChildCount());
		assertEquals("Knowledge is power.", english(e));
		assertEquals("知识就是力量。", ((TextView) flipper.getChildAt(0).findViewById(R.id.tv_chinese)).getText().toString());
		Device.waitFor(() -> ((ImageView) flipper.getChildAt(0).findViewById(R.id.iv_img)).getDrawable() != null && image.exists());

		swipe(e, -300); // to the left: next sentence
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Where there is a will, there is a way.", english(e));
		swipe(e, 300);
		swipe(e, 300); // past the first: the last one
		assertEquals(flipper.getChildCount() - 1, flipper.getDisplayedChild());
		// 40 px in 100 ms is too short to count as a swipe.
		swipe(e, 40); // too short: stays
		assertEquals(flipper.getChildCount() - 1, flipper.getDisplayedChild());

		// collect the shown (last) sentence; a new screen starts again at its first sentence
		menu(e, R.id.layout_menu_add_collect);
		Device.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(english(e), lastCollected(email));
		// A second EverydayE starts on the first sentence, so collecting there must store the
		// first sentence, showing that collect takes the page on screen.
		EverydayE e2 = open();
		// Without the reset, the wait below would pass at once on the toast left by the first
		// collect.
		ShadowToast.reset();
		menu(e2, R.id.layout_menu_add_collect);
		Device.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Knowledge is power.", lastCollected(email));

		// Signed in, the collect box opens without a login prompt.
		menu(e, R.id.layout_menu_look_up_collect);
		assertEquals(CollectBox.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());

		menu(e, R.id.layout_menu_recovery);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.waitFor(() -> "请输入纠错内容".equals(ShadowToast.getTextOfLatestToast()));
		menu(e, R.id.layout_menu_recovery);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("译文有误");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.waitFor(() -> "纠错成功，谢谢！".equals(ShadowToast.getTextOfLatestToast()));
		menu(e, R.id.layout_menu_recovery); // a full-width space only: the server refuses it
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("\u3000");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.waitFor(() -> "纠错失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));

		// The proxy now points at a closed port until the next setUp, so the same collect must end
		// in the connection-failure toast.
		Device.serverDown();
		menu(e, R.id.layout_menu_add_collect);
		Device.waitFor(() -> "连接服务器失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectBoxAsksForLoginWhenLoggedOut() throws Exception {
		EverydayE e = open();
		menu(e, R.id.layout_menu_look_up_collect);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		// Logged out, the collect-box entry shows the login toast, starts Login and finishes
		// EverydayE.
		assertTrue(e.isFinishing());
	}
}
