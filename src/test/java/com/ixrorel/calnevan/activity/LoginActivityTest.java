/*
 * Drives the login screen against the test API server. The code button enables only for a valid
 * mobile number, and asking for a code starts a countdown. Only the code the server issued logs in
 * and opens the main screen.
 */
package com.ixrorel.calnevan.activity;

import static com.ixrorel.calnevan.TestSupport.nextStarted;
import static com.ixrorel.calnevan.TestSupport.server;
import static com.ixrorel.calnevan.TestSupport.waitFor;
import static com.ixrorel.calnevan.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ixrorel.calnevan.AppHelper;

import calnevan.ixrorel.com.easyhousekeeping.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity activity;
	private EditText phone;
	private TextView getCode;
	private TextView login;

	@Before
	public void setUp() throws Exception {
		server();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		phone = (EditText) activity.findViewById(R.id.edit_login_phone);
		getCode = (TextView) activity.findViewById(R.id.btn_login_getverification);
		login = (TextView) activity.findViewById(R.id.btn_login_tologin);
	}

	private void submitCode(String code) {
		((EditText) activity.findViewById(R.id.edit_login_securitycode)).setText(code);
		login.performClick();
	}

	@Test
	public void logsInWithTheSmsCode() throws Exception {
		// Ten digits leave the button disabled; adding the eleventh enables it.
		phone.setText("1381234567");
		assertFalse(getCode.isEnabled());
		phone.setText("13812345678");
		assertTrue(getCode.isEnabled());

		getCode.performClick();
		assertEquals("120S再次获取", getCode.getText().toString());
		waitFor(() -> login.isEnabled());
		submitCode("");
		assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

		// Reads the issued code directly from the server instead of from an SMS.
		submitCode(server().codeFor("13812345678"));
		waitForToast("登录成功");
		AppHelper app = AppHelper.context();
		assertTrue(app.issIsLogin());
		assertEquals("13812345678", app.getPhone());
		assertFalse(app.getToken().isEmpty());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void refusesABadNumberAndAWrongCode() throws Exception {
		// Both strings have eleven characters, but one starts with 12 and the other contains a
		// comma. Each is rejected with a toast, and the unchanged button text shows that no
		// countdown began.
		for (String bad : new String[] { "12812345678", "1,812345678" }) {
			phone.setText(bad);
			getCode.performClick();
			assertEquals("联系电话填写错误", ShadowToast.getTextOfLatestToast());
			assertEquals("获取验证码", getCode.getText().toString());
		}

		phone.setText("17912345678");
		getCode.performClick();
		waitFor(() -> login.isEnabled());
		String code = server().codeFor("17912345678");
		// Picks a six-digit code that is sure to differ from the one the server issued.
		submitCode(code.equals("000000") ? "111111" : "000000");
		waitForToast("验证码错误");
		// After a wrong code the user stays logged out, and the login button is enabled for a
		// retry.
		assertFalse(AppHelper.context().issIsLogin());
		assertTrue(login.isEnabled());
	}
}
