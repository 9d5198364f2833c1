/*
 * Exercises login, registration and password reset against StubServer, checking toasts,
 * SharedManager contents and whether each screen finishes. fill and toast are also imported by
 * other tests. fill sets EditTexts from id and text pairs and then clicks a view. toast waits
 * until the latest toast equals a given string or a string resource's text. Each test starts
 * TestServer and clears saved data first. The server-down test points the app at an unreachable
 * address through a system property.
 */
package com.dalvivan.ui.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.TestServer;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.server.StubServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and the three steps of "forgot password", against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String PHONE = "13800000000", NEW_PHONE = "13900000001";
	private SharedManager sm;

	@Before
	public void setUp() {
		TestServer.start();
		sm = SharedManager.getInstance(RuntimeEnvironment.getApplication());
		sm.clearData();
	}

	/** Types the texts into the EditTexts (id, text, id, text...) and clicks the view. */
	static void fill(Activity a, int click, Object... idText) {
		// idText must alternate Integer ids and String texts. An odd length throws on the last id,
		// and a swapped type throws ClassCastException.
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
		}
		a.findViewById(click).performClick();
	}

	static void toast(Object text) throws Exception {
		// An Integer is resolved as a string resource id, so both toast(R.string.not_phone) and a
		// literal text work; any other type fails the String cast.
		String s = text instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) text) : (String) text;
		// It waits instead of asserting at once because the toast can come from a server reply
		// that arrives later.
		TestServer.until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Activity login(String phone, String psd) {
		Activity a = Robolectric.setupActivity(LoginActivity.class);
		fill(a, R.id.login_btn, R.id.user_acount, phone, R.id.user_pwd, psd);
		return a;
	}

	@Test
	public void loginSavesUser() throws Exception {
		Activity a = login(PHONE, "123456");
		TestServer.until(a::isFinishing);
		assertEquals(1, sm.getIntDate("is_login"));
		assertEquals("1", sm.getStringDate("user_uid"));
		assertEquals("测试用户", sm.getStringDate("user_name"));
		assertEquals(PHONE, sm.getStringDate("phone"));
		assertEquals("北京市朝阳区", sm.getStringDate("address"));
		// store_ids is read back as a List of Integer: items 101 and 301, the same ids the
		// favourites test lists.
		assertEquals(Arrays.asList(101, 301), sm.getObject("store_ids"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		Activity a = login(PHONE, "");
		toast(R.string.acount_not_null);
		// Only the password is refilled; the phone typed by login is still in its field.
		fill(a, R.id.login_btn, R.id.user_pwd, "654321");
		toast("手机号或密码错误");
		assertFalse(a.isFinishing());
		assertEquals(0, sm.getIntDate("is_login"));
		// After clearData, the logged-out state reads as 0 and an empty uid.
		assertEquals("", sm.getStringDate("user_uid"));
	}

	@Test
	public void registerThenLogin() throws Exception {
		Activity a = Robolectric.setupActivity(RegisterActivity.class);
		// A five-digit number fails the phone-format check and shows the not_phone resource text.
		// The next two messages are literal server texts.
		fill(a, R.id.send_verification, R.id.user_acount, "12345");
		toast(R.string.not_phone);
		fill(a, R.id.send_verification, R.id.user_acount, PHONE);
		toast("该手机号已注册");
		fill(a, R.id.send_verification, R.id.user_acount, NEW_PHONE);
		toast("验证码已发送");
		TextView send = a.findViewById(R.id.send_verification);
		// The resend button counts down once per second: one second after the code is sent it
		// shows 60, and after another second 59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取60", send.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取59", send.getText().toString());
		// A code of 0 is expected not to match the one StubServer issued, so registration is
		// refused with verification_is_eorre.
		fill(a, R.id.register_btn, R.id.user_pwd, "abc123", R.id.verification, "0");
		toast(R.string.verification_is_eorre);
		// StubServer.codes keeps the code sent to each phone, so the test can type the right one.
		fill(a, R.id.register_btn, R.id.verification, StubServer.codes.get(NEW_PHONE));
		toast("注册成功");
		assertTrue(a.isFinishing());
		Activity b = login(NEW_PHONE, "abc123");
		TestServer.until(b::isFinishing);
		// A newly registered account's user_name is its phone number.
		assertEquals(NEW_PHONE, sm.getStringDate("user_name"));
	}

	@Test
	public void forgotPasswordThenLogin() throws Exception {
		Activity one = Robolectric.setupActivity(FindStepOneActivity.class);
		fill(one, R.id.submit, R.id.user_acount, NEW_PHONE);
		toast("该手机号未注册");
		fill(one, R.id.submit, R.id.user_acount, PHONE);
		TestServer.until(one::isFinishing);
		// Each step screen is built from the intent the previous screen started.
		Activity two = Robolectric.buildActivity(FindStepTwoActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
		fill(two, R.id.submit, R.id.user_acount, StubServer.codes.get(PHONE));
		Activity three = Robolectric.buildActivity(FindStepThreeActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
		// On step three, user_acount holds the new password and user_pwd its repeat. The mismatch
		// 654321 versus 654320 gives psd_not_same.
		fill(three, R.id.submit, R.id.user_acount, "654321", R.id.user_pwd, "654320");
		toast(R.string.psd_not_same);
		fill(three, R.id.submit, R.id.user_pwd, "654321");
		TestServer.until(three::isFinishing);
		Activity a = login(PHONE, "654321");
		TestServer.until(a::isFinishing);
		assertEquals(1, sm.getIntDate("is_login"));
	}

	@Test
	public void serverDownShowsMessage() throws Exception {
		// Port 1 on localhost normally has no listener, so the login request fails with the
		// network error toast.
		System.setProperty("dalvivan.server", "http://127.0.0.1:1/");
		try {
			Activity a = login(PHONE, "123456");
			toast("网络连接失败");
			assertFalse(a.isFinishing());
			assertEquals(0, sm.getIntDate("is_login"));
		} finally {
			// Called in finally so that the server setup is redone even if an assertion above
			// fails.
			TestServer.start();
		}
	}
}
