/*
 * Exercises the two forms that talk to the server: MyInfo, which loads, edits, checks and saves a
 * profile, and Feedback, which checks and submits a message. pick opens a picker button's dialog
 * and taps a zero-based row. open builds MyInfo and waits until the email field shows the account,
 * because the profile arrives asynchronously. The main test reads the starting profile of the
 * signed-in account, changes every picker, hits each validation toast, saves, and then reopens the
 * screen to confirm the server kept the new values.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import com.solritra.wordsKY.activity.Feedback;
import com.solritra.wordsKY.activity.MyInfo;
import com.solritra.wordsKY.util.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The two forms sent to the server: my info (load, pickers, checks, save) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
	}

	/** Taps the picker button and the item at that row of the list it shows. */
	private static void pick(Activity a, int button, int row) {
		a.findViewById(button).performClick();
		// Rows are zero-based, so row 2 is the third item of the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	private static MyInfo open(final String email) throws Exception {
		final MyInfo info = Robolectric.buildActivity(MyInfo.class).setup().get();
		// The email field is used as the sign that the load finished, because the fields fill only
		// after the server answers.
		Device.waitFor(() -> email.equals(Device.text(info, R.id.et_email)));
		return info;
	}

	@Test
	public void myInfoLoadsChecksAndSaves() throws Exception {
		String email = Device.signIn("info@test.cn");
		MyInfo info = open(email);
		// These are the values the signed-in account starts with.
		assertEquals("Tom", Device.text(info, R.id.et_english_name));
		assertTrue(((RadioButton) info.findViewById(R.id.rb_male)).isChecked());
		assertEquals("考研学生", Device.text(info, R.id.et_type));
		assertEquals("北京市", Device.text(info, R.id.et_provice));
		assertEquals("海淀区", Device.text(info, R.id.et_city));

		pick(info, R.id.btn_select_type, 2);
		assertEquals("在职人员", Device.text(info, R.id.et_type));
		pick(info, R.id.btn_provice, 1);
		assertEquals("上海市", Device.text(info, R.id.et_provice));
		// Changing the province resets the city to its placeholder, so the city has to be picked
		// after the province.
		assertEquals("请选择", Device.text(info, R.id.et_city)); // a new province clears the city
		pick(info, R.id.btn_city, 4);
		assertEquals("浦东新区", Device.text(info, R.id.et_city));
		((RadioButton) info.findViewById(R.id.rb_female)).setChecked(true);

		// "Jo" has two characters, one under the three-character minimum.
		Device.type(info, R.id.et_english_name, "Jo");
		info.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入3~20个字符的英文名", ShadowToast.getTextOfLatestToast());
		Device.type(info, R.id.et_english_name, "Josephine");
		// Ten digits, one short of the eleven required.
		Device.type(info, R.id.et_phone_num, "1380000000");
		info.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast());
		Device.type(info, R.id.et_phone_num, "13800000000");
		info.findViewById(R.id.btn_save).performClick();
		// Saving goes to the server, so the test waits for the success toast.
		Device.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// A new screen reloads from the server, so matching values prove the save stored them.
		info = open(email);
		assertEquals("Josephine", Device.text(info, R.id.et_english_name));
		assertEquals("13800000000", Device.text(info, R.id.et_phone_num));
		assertTrue(((RadioButton) info.findViewById(R.id.rb_female)).isChecked());
		assertEquals("在职人员", Device.text(info, R.id.et_type));
		assertEquals("上海市", Device.text(info, R.id.et_provice));
		assertEquals("浦东新区", Device.text(info, R.id.et_city));
		info.findViewById(R.id.btn_cancel).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void anAccountTheServerDoesNotKnowIsAFailedLoad() throws Exception {
		// This account is set without signing in, so the server has no profile for it and the load
		// must fail.
		User.email = "nobody@test.cn";
		Robolectric.buildActivity(MyInfo.class).setup();
		Device.waitFor(() -> "加载个人信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackChecksSendsAndCloses() throws Exception {
		Device.signIn("feedback@test.cn");
		final Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
		pick(f, R.id.btn_select_type, 2);
		assertEquals("程序错误", Device.text(f, R.id.et_type));
		f.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		Device.type(f, R.id.et_title, "发音");
		f.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入1~200字的反馈内容", ShadowToast.getTextOfLatestToast());
		// 201 characters, one over the 200 limit.
		Device.type(f, R.id.et_content, new String(new char[201]).replace('\0', '长'));
		f.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入1~200字的反馈内容", ShadowToast.getTextOfLatestToast());
		Device.type(f, R.id.et_content, "部分单词没有声音");
		// The form now passes every check, so the only failure left is the unreachable server. The
		// screen stays open with its fields kept.
		Device.serverDown();
		f.findViewById(R.id.btn_submit).performClick();
		Device.waitFor(() -> "网络连接失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		Device.startServer();
		// This resubmits the same fields unchanged, once the server is back.
		f.findViewById(R.id.btn_submit).performClick();
		// The screen closes only after the server accepts the feedback.
		Device.waitFor(f::isFinishing);
		assertEquals("谢谢你的反馈！", ShadowToast.getTextOfLatestToast());
	}
}
