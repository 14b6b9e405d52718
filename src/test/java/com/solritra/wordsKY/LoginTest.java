/*
 * Drives the Login screen under Robolectric, each test with its own account made through
 * Device.signIn and with a network set up first. setUp puts a placeholder in User.email and clears
 * the password and register flag, so later checks of User.email show what Login itself wrote. The
 * tests cover a wrong password, the form's validation toasts, the remember-account and auto-login
 * boxes across reopened screens, offline login with a saved password, and experience mode.
 * logInToWords is the shared last step: it clicks login, waits for the screen to finish, and
 * checks that Words was started next.
 */
package com.solritra.wordsKY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solritra.wordsKY.activity.Login;
import com.solritra.wordsKY.activity.Words;
import com.solritra.wordsKY.core.DesUtils;
import com.solritra.wordsKY.core.Judge;
import com.solritra.wordsKY.service.CheckVoiceService;
import com.solritra.wordsKY.util.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Goes up once per newUser call, so two accounts made in the same millisecond still get
	 * different addresses.
	 */
	private static int count;

	@Before
	public void setUp() throws Exception {
		Device.setUp("WIFI");
		// A non-empty placeholder, so the empty User.email asserted in
		// experienceOpensWordsWithoutLogin can only come from Login.
		User.email = "someone@else.com";
		User.password = "";
		User.isRegister = false;
	}

	private static String newUser() {
		return Device.signIn("login" + (++count) + System.currentTimeMillis() % 100000 + "@test.com");
	}

	private static Login open() {
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	private static boolean checked(Login login, int id) {
		return ((CheckBox) login.findViewById(id)).isChecked();
	}

	private static void type(Login login, String email, String password) {
		((EditText) login.findViewById(R.id.et_email)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
	}

	/** Clicks login and waits for the screen to open Words. */
	private static void logInToWords(Login login) throws Exception {
		login.findViewById(R.id.btn_login).performClick();
		// Login finishes only after its login work completes, so the test polls rather than
		// checking right after the click.
		Device.waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Words.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		String email = newUser();
		User.email = "";
		Login login = open();
		// Opening Login starts CheckVoiceService, so it must be the first service queued.
		assertEquals(CheckVoiceService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		type(login, email, "wrong12");
		login.findViewById(R.id.btn_login).performClick();
		// The server's reply comes back asynchronously, so the test waits until its message shows
		// as the latest toast.
		Device.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", User.email);
		// Scans every captured log line for the MD5 of the typed password, so the hash must not
		// appear in any log.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(DesUtils.MD5("wrong12")));
		}
	}

	@Test
	public void formChecksShowTheirToasts() throws Exception {
		// The last two cases are passwords of 6 and 20 characters. They pass the length check and
		// reach the no-network toast.
		Device.setNetwork(null); // a form that passes the checks then meets "no network"
		Login login = open();
		String[][] cases = { { "", "secret1", "请输入Email" }, { "abc", "secret1", "请输入有效的Email" },
				{ "a@b.cn", "12345", "请输入6~20字符密码" }, { "a@b.cn", "123456789012345678901", "请输入6~20字符密码" },
				{ "a@b.cn", "123456", "当前没有可用网络" }, { "a@b.cn", "12345678901234567890", "当前没有可用网络" } };
		for (String[] c : cases) {
			type(login, c[0], c[1]);
			login.findViewById(R.id.btn_login).performClick();
			// Each click replaces the latest toast, so this reads the message for the current
			// case. The failure text names the email and password that were tried.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// e-mail format: 6 to 50 characters, name@domain with one or two 2-3 letter endings
		assertTrue(Judge.isNameAdressFormat("tom_1@mail.edu.cn"));
		// Five characters, under the six-character minimum, and with a one-letter ending.
		assertFalse(Judge.isNameAdressFormat("a@b.c"));
		assertFalse(Judge.isNameAdressFormat("tom@mail"));
		// Three dot-separated parts after the name are more endings than the format allows.
		assertFalse(Judge.isNameAdressFormat("tom@mail.a.b.cn"));
		assertFalse(Judge.isNameAdressFormat("tom@@mail.cn"));
		// 45 letters plus "@b.com" make 51 characters, one over the 50 limit.
		assertFalse(Judge.isNameAdressFormat(new String(new char[45]).replace('\0', 'a') + "@b.com"));
	}

	@Test
	public void rememberBoxesRefillTheFormNextTime() throws Exception {
		String email = newUser();
		Login login = open();
		assertEquals("", Device.text(login, R.id.et_email));
		// A fresh install shows an empty form with both boxes unchecked.
		assertFalse(checked(login, R.id.cb_save_account) || checked(login, R.id.cb_auto_login));
		// remember password checks remember account too
		((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
		assertTrue(checked(login, R.id.cb_save_account));
		type(login, email, "secret1");
		logInToWords(login);
		assertEquals(email, User.email);

		login = open();
		// The second opening refills both fields from the previous login with auto-login on.
		assertEquals(email, Device.text(login, R.id.et_email));
		assertEquals("secret1", Device.text(login, R.id.et_password));
		assertTrue(checked(login, R.id.cb_save_account) && checked(login, R.id.cb_auto_login));
		((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(false);
		// This login runs with auto-login off, which should drop the saved password but keep the
		// account.
		logInToWords(login);

		login = open();
		assertEquals(email, Device.text(login, R.id.et_email));
		// The email is kept, but the password field is empty now that auto-login was off.
		assertEquals("", Device.text(login, R.id.et_password));
		assertTrue(checked(login, R.id.cb_save_account));
		assertFalse(checked(login, R.id.cb_auto_login));
		type(login, email, "secret1");
		// forgetting the account forgets the password too
		((CheckBox) login.findViewById(R.id.cb_save_account)).setChecked(false);
		// This login runs with save-account off, which also clears the saved email.
		logInToWords(login);

		login = open();
		assertEquals("", Device.text(login, R.id.et_email));
		assertFalse(checked(login, R.id.cb_save_account) || checked(login, R.id.cb_auto_login));
	}

	@Test
	public void withoutNetworkTheSavedPasswordLogsIn() throws Exception {
		String email = newUser();
		Login login = open();
		((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
		type(login, email, "secret1");
		logInToWords(login);

		// Offline from here on, so only the password saved by the first login can let this account
		// in.
		Device.setNetwork(null);
		User.email = "";
		login = open();
		type(login, email, "secret2");
		login.findViewById(R.id.btn_login).performClick();
		// A password that differs from the saved one is not tried against a server; the no-network
		// toast shows instead.
		assertEquals("当前没有可用网络", ShadowToast.getTextOfLatestToast());
		type(login, email, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The offline path starts Words without waiting, since no request is made.
		assertEquals(Words.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(email, User.email);
	}

	@Test
	public void experienceOpensWordsWithoutLogin() throws Exception {
		Login login = open();
		// No fields are filled in before the tap.
		login.findViewById(R.id.btn_experiene).performClick();
		assertEquals(Words.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("", User.email);
	}
}
