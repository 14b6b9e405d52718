/*
 * Walks Register both from Login and on its own. One test registers a new account: it sets sex,
 * fetches an English name, picks type, province and city, confirms, and reads the profile back
 * through ParameterRequest. It then checks that the Login screen started afterwards is filled in
 * and can log in. The other test hits every client-side check and then the server's refusal of an
 * email that is already taken. Both clear the static util.User state first, which is written with
 * its full name because dao.User is imported for the saved profile.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solritra.wordsKY.activity.Login;
import com.solritra.wordsKY.activity.Register;
import com.solritra.wordsKY.activity.Words;
import com.solritra.wordsKY.dao.User;
import com.solritra.wordsKY.net.ParameterRequest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		com.solritra.wordsKY.util.User.email = "";
		com.solritra.wordsKY.util.User.isRegister = false;
	}

	/** Opens the pick dialog of that button and picks the item. */
	private static void pick(Register register, int button, int item) {
		register.findViewById(button).performClick();
		// Rows are zero-based; the row is tapped in the latest alert dialog, which is the one the
		// button just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void newAccountRegisteredFromLoginLogsIn() throws Exception {
		// The last six digits of the millisecond clock make the new address unlikely to exist on
		// the server yet.
		String email = "reg" + System.currentTimeMillis() % 1000000 + "@test.com";
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		// Register is built from the intent Login started, so it gets whatever Login put in that
		// intent.
		Register register = Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Device.type(register, R.id.et_email, email);
		Device.type(register, R.id.et_password, "secret9");
		register.findViewById(R.id.rb_female).performClick();
		register.findViewById(R.id.btn_getEnglishName).performClick();
		// The name arrives asynchronously after the tap, so the test waits for the field to fill.
		Device.waitFor(() -> Device.text(register, R.id.et_english_name).length() > 0);
		String name = Device.text(register, R.id.et_english_name);
		// With female selected, the name must be one of these six.
		assertTrue(name, Arrays.asList("Emily", "Sophia", "Grace", "Lucy", "Alice", "Emma").contains(name));
		pick(register, R.id.btn_select_type, 1);
		pick(register, R.id.btn_provice, 0);
		// Picking a province resets the city to its placeholder, so the city is picked after it.
		assertEquals("请选择", Device.text(register, R.id.et_city));
		pick(register, R.id.btn_city, 3);
		assertEquals("考研学生 北京市 海淀区", Device.text(register, R.id.et_type) + " " + Device.text(register, R.id.et_provice) + " "
				+ Device.text(register, R.id.et_city));
		register.findViewById(R.id.btn_confirm).performClick();
		Device.waitFor(() -> register.isFinishing());
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		// Reads the profile back from the server. The address comes back as province and city
		// joined by '#'.
		User saved = new ParameterRequest(register).myInfo(email);
		assertEquals("女 " + name + " 考研学生 北京市#海淀区", saved.getSex() + " " + saved.getEnglishName() + " "
				+ saved.getUserType() + " " + saved.getAddress());

		// back on Login with the new account filled in
		Intent back = shadowOf(register).getNextStartedActivity();
		// Login is built from the intent Register started last, which must carry the new email and
		// password into the form.
		Login again = Robolectric.buildActivity(Login.class, back).setup().get();
		assertEquals(email, Device.text(again, R.id.et_email));
		assertEquals("secret9", Device.text(again, R.id.et_password));
		again.findViewById(R.id.btn_login).performClick();
		Device.waitFor(() -> again.isFinishing());
		assertEquals(Words.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(email, com.solritra.wordsKY.util.User.email);
	}

	@Test
	public void checksAndTakenEmailShowTheirMessages() throws Exception {
		// Signing this email in first makes it an address the server already knows.
		String email = Device.signIn("taken" + System.currentTimeMillis() % 1000000 + "@test.com");
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		// Each case fails one local check in order: email format, empty password, a 5-character
		// password, a 21-character password, then a 2-letter name. No server call is made, so no
		// waiting is needed.
		String[][] cases = { { "bad@mail", "secret1", "Tom", "请输入有效的邮箱" }, { email, "", "Tom", "请输入密码" },
				{ email, "12345", "Tom", "请输入6~20个字符的密码" }, { email, "123456789012345678901", "Tom", "请输入6~20个字符的密码" },
				{ email, "secret1", "To", "请输入3~20个字符的英文名" } };
		for (String[] c : cases) {
			Device.type(register, R.id.et_email, c[0]);
			Device.type(register, R.id.et_password, c[1]);
			Device.type(register, R.id.et_english_name, c[2]);
			register.findViewById(R.id.btn_confirm).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		Device.type(register, R.id.et_english_name, "Tom");
		register.findViewById(R.id.btn_confirm).performClick();
		// With every field now valid, the request reaches the server, which refuses the taken
		// email.
		Device.waitFor(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}
}
