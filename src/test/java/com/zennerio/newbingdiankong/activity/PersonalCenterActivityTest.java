/*
 * Drives PersonalCenterActivity and the screens it opens under Robolectric, and checks every
 * change against the HotelServer's in-memory member record as well as the app's preferences. Each
 * test first fetches that record with member(), logs in with AppTesting.login, and then builds the
 * center with open(). The tests keep the JSONObject and read it again after a change, so they rely
 * on the server editing that same object. Activities started by a click are picked up with
 * AppTesting.next, and AppTesting.until waits for effects that arrive later, such as toasts and a
 * screen finishing.
 */
package com.zennerio.newbingdiankong.activity;

import static com.zennerio.newbingdiankong.AppTesting.MEMBER;
import static com.zennerio.newbingdiankong.AppTesting.PASSWORD;
import static com.zennerio.newbingdiankong.AppTesting.next;
import static com.zennerio.newbingdiankong.AppTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.util.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	@Test
	public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
		JSONObject member = member(AppTesting.server(), MEMBER);
		AppTesting.login(MEMBER);
		PersonalCenterActivity center = open();
		// Without the isAgent change made in the third test, the agent entry must stay hidden.
		assertFalse(center.findViewById(R.id.center_agent).isShown());
		center.findViewById(R.id.center_pass).performClick();
		final AlterPasswordActivity alter = next(AlterPasswordActivity.class);

		((EditText) alter.findViewById(R.id.nowpassword)).setText("wrong1");
		((EditText) alter.findViewById(R.id.newpassword)).setText("new456");
		alter.findViewById(R.id.otherButton).performClick();
		// The first attempt uses an old password other than PASSWORD, so the stored password must
		// stay the same. Waiting on the toast makes sure the reply has arrived before the record
		// is read.
		until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(PASSWORD, member.getString("password"));
		((EditText) alter.findViewById(R.id.nowpassword)).setText(PASSWORD);
		// Only the old password field is corrected. The new field still holds the earlier value,
		// so this submit changes PASSWORD to that value.
		alter.findViewById(R.id.otherButton).performClick();
		until(() -> alter.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new456", member.getString("password"));
		// The password kept in preferences must change as well as the server's copy.
		assertEquals("new456", PreferencesUtil.getStringData("password", ""));
	}

	@Test
	public void theProfileIsSavedOnceTheEmailIsRight() throws Exception {
		JSONObject member = member(AppTesting.server(), MEMBER);
		UserLogin login = AppTesting.login(MEMBER);
		open().findViewById(R.id.center_userinfo).performClick();
		final AlterUserInfo info = next(AlterUserInfo.class);
		// The edit screen is filled from the logged-in member, so these values come from the
		// server's record for MEMBER.
		assertEquals("张伟", ((TextView) info.findViewById(R.id.user_name)).getText().toString());
		assertEquals("示例公司", ((TextView) info.findViewById(R.id.user_companyname)).getText().toString());

		((EditText) info.findViewById(R.id.user_email)).setText("zw@example");
		// The toast is read without until, so a malformed address must be rejected on the click
		// itself, before any request is made.
		info.findViewById(R.id.otherButton).performClick();
		assertEquals("邮箱输入有误 请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.user_email)).setText("zhang.wei@mail.example.com.cn");
		((EditText) info.findViewById(R.id.user_companyname)).setText("新公司");
		// A valid address and a new company name are submitted together in one save.
		info.findViewById(R.id.otherButton).performClick();
		until(() -> info.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("zhang.wei@mail.example.com.cn", member.getString("email"));
		assertEquals("新公司", member.getString("companyName"));
		// The UserLogin model returned by login is updated too, so code reading getUserModel sees
		// the new company without a new login.
		assertEquals("新公司", login.getUserModel().getCompany());
	}

	@Test
	public void anAgentOpensTheAgentPageAndLoggingOutForgetsThePassword() throws Exception {
		// Robolectric's WebView only records the URL it was asked to load, so nothing has to
		// answer at this address.
		String page = "http://127.0.0.1:18600/agent";
		// The member is marked as an agent, with its page URL, before login, so the center built
		// afterwards offers the agent entry.
		member(AppTesting.server(), MEMBER).put("isAgent", "1").put("agentLoginUrl", page);
		AppTesting.login(MEMBER);
		// Auto-login and a saved password are set up front so that the logout below has something
		// to clear.
		PreferencesUtil.saveBooleanData("autoLogin", true);
		PreferencesUtil.saveStringData("password", PASSWORD);
		PersonalCenterActivity center = open();
		center.findViewById(R.id.center_agent).performClick();
		Web web = next(Web.class);
		assertEquals("代理人管理后台", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// The volume keys are left to the system; back closes the page.
		assertFalse(web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());

		// Logout asks for confirmation. The positive button is pressed, and the main looper is
		// idled so its handler runs and starts HelloActivity.
		center.findViewById(R.id.loginOut).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(HelloActivity.class);
		assertTrue(center.isFinishing());
		// The defaults passed here are the opposite of the expected values. The checks therefore
		// pass only if logout wrote an empty password and false, not if it left or removed the
		// keys.
		assertEquals("", PreferencesUtil.getStringData("password", PASSWORD));
		assertFalse(PreferencesUtil.getBooleanData("autoLogin", true));
	}

	/**
	 * setup() runs the activity through create, start and resume in one step.
	 */
	private static PersonalCenterActivity open() {
		return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
	}

	/** The stand-in's own record of a member. */
	private static JSONObject member(HotelServer server, String mobile) throws Exception {
		// Scans members for the given mobile. The loop has no end condition, so an unknown mobile
		// ends in the JSONException that getJSONObject throws past the last index.
		JSONArray members = server.data.getJSONArray("members");
		for (int i = 0;; i++) {
			if (members.getJSONObject(i).getString("mobile").equals(mobile)) {
				return members.getJSONObject(i);
			}
		}
	}
}
