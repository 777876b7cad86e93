/*
 * Exercises the Login screen and the forgotten-password screens against the stub HotelServer,
 * reading results from toasts, finished activities, CommonData and stored preferences. The first
 * test starts from HelloActivity with autoLogin off. It feeds Login an empty, a malformed and a
 * wrong entry before the right one, then follows a month-pay member through AccountFirstUse into
 * MainActivity. The second takes a saved account through ForgetPasswordMobile and
 * ForgetPasswordCode. It covers a wrong code, a failed resend and a good one, then logs in with
 * the new password.
 */
package com.zennerio.newbingdiankong.activity;

import static com.zennerio.newbingdiankong.AppTesting.MEMBER;
import static com.zennerio.newbingdiankong.AppTesting.MONTH_PAY_MEMBER;
import static com.zennerio.newbingdiankong.AppTesting.PASSWORD;
import static com.zennerio.newbingdiankong.AppTesting.next;
import static com.zennerio.newbingdiankong.AppTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.PreferencesUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginTellsABadMobileAndAWrongPasswordThenOpensFirstUseForAMonthPayMember() throws Exception {
		AppTesting.server();
		// Stored before HelloActivity is built, so the setting is already in place while that
		// screen starts.
		PreferencesUtil.saveBooleanData("autoLogin", false);
		final HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
		hello.findViewById(R.id.hello_goLogin).performClick();
		final Login login = next(Login.class);
		TextView button = (TextView) login.findViewById(R.id.otherButton);

		type(login, "", PASSWORD);
		// With an empty mobile, the button wears the cannot-click drawable, and a tap on it shows
		// no toast at all.
		assertEquals(R.drawable.loginbtn_cannotclick, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertNull(ShadowToast.getLatestToast());
		// The toast for this ten-digit mobile is asserted without waiting, so the number is
		// refused on the tap itself.
		type(login, "2380000000", PASSWORD);
		button.performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(login, MONTH_PAY_MEMBER, "wrong1");
		button.performClick();
		// The wrong password needs until because its answer comes back through the server. Login
		// stays open afterwards.
		until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		type(login, MONTH_PAY_MEMBER, PASSWORD);
		button.performClick();
		// A good login finishes both Login and the HelloActivity that opened it.
		until(() -> login.isFinishing() && hello.isFinishing());
		// AccountFirstUse opens for this month-pay member. Its back button starts MainActivity,
		// and the null after it shows that no other activity was started.
		next(AccountFirstUse.class).findViewById(R.id.backButton).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(BravaNorApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(BravaNorApp.getInstance()).getNextStartedActivity());
		// On success the member id and month-pay flag land in CommonData, and the account and
		// password in preferences.
		assertEquals("1002", CommonData.memberId);
		assertEquals("1", CommonData.isMonthPay);
		assertEquals(MONTH_PAY_MEMBER, PreferencesUtil.getStringData("account", ""));
		assertEquals(PASSWORD, PreferencesUtil.getStringData("password", ""));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeThenLogsIn() throws Exception {
		final HotelServer server = AppTesting.server();
		// The saved account is what ForgetPasswordMobile shows in its mobile field.
		PreferencesUtil.saveStringData("account", MEMBER);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_forgetPassword).performClick();
		final ForgetPasswordMobile mobile = next(ForgetPasswordMobile.class);
		assertEquals(MEMBER, ((TextView) mobile.findViewById(R.id.forgetPassword_moile)).getText().toString());
		mobile.findViewById(R.id.otherButton).performClick();
		until(() -> mobile.isFinishing());
		// The sent code is read from the stub server, not from the screen.
		final String code = server.lastSmsCode(MEMBER);
		assertNotNull(code);

		// Prefixing "x" makes the entered code wrong on purpose, which yields the 验证码错误 toast.
		final ForgetPasswordCode reset = next(ForgetPasswordCode.class);
		((EditText) reset.findViewById(R.id.forgetPassword_code)).setText("x" + code);
		((EditText) reset.findViewById(R.id.forgetPassword_newPassword)).setText("new456");
		reset.findViewById(R.id.otherButton).performClick();
		until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Sixty seconds of main-looper time pass before resend is tapped; the resend taps below
		// rely on that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		JSONObject codes = server.data.getJSONObject("smsCodes");
		// With smsCodes removed from the stub's data, the resend fails with the network-failure
		// toast. Putting the same object back lets the next resend succeed.
		server.data.remove("smsCodes");
		reset.findViewById(R.id.forgetPassword_resend).performClick();
		until(() -> "获取数据失败，请检查您的网络环境".equals(ShadowToast.getTextOfLatestToast()));
		server.data.put("smsCodes", codes);
		reset.findViewById(R.id.forgetPassword_resend).performClick();
		until(() -> "验证码稍候将以短信的方式发到您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The successful resend issues a fresh code, different from the first one.
		assertFalse(code.equals(server.lastSmsCode(MEMBER)));
		((EditText) reset.findViewById(R.id.forgetPassword_code)).setText(server.lastSmsCode(MEMBER));
		reset.findViewById(R.id.otherButton).performClick();
		until(() -> reset.isFinishing());
		// The reset finishes and starts a new Login, which must accept the new password.
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

		final Login again = next(Login.class);
		type(again, MEMBER, "new456");
		again.findViewById(R.id.otherButton).performClick();
		until(() -> again.isFinishing());
		next(MainActivity.class);
	}

	/**
	 * Both fields are set on every call, so values typed for one tap never carry over into the
	 * next.
	 */
	private static void type(Login login, String mobile, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
	}
}
