/*
 * Drives a month-pay member through the whole pay-password flow on Robolectric screens. The
 * first-use page leads to an identity check, then to setting the password and back to the main
 * screen; after that the account page and the change-password screen are exercised. The stub
 * server's member record is shared state: the test seeds its consumption first and later reads
 * back the password the app wrote into it. Screens are reached by tapping views found by their
 * visible text, so the helpers below search the view tree rather than relying on ids.
 */
package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.down.GetBalance;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

/** The month-pay account: setting the pay password, the account page, changing the password. */
@RunWith(RobolectricTestRunner.class)
public class MonthPayAccountTest {

	@Test
	public void aMonthPayMemberSetsThePayPasswordSeesTheAccountAndChangesThePassword() throws Exception {
		HotelServer server = AppTesting.server();
		// The member at index 1 is seeded with 1200 consumed, the figure the account page must
		// show later.
		JSONObject member = server.data.getJSONArray("members").getJSONObject(1).put("consumed", "1200");
		AppTesting.login(AppTesting.MONTH_PAY_MEMBER);
		PreferencesUtil.saveStringData("password", AppTesting.PASSWORD);
		HelloActivity.isFromLogin = true;

		tap(Robolectric.buildActivity(AccountFirstUse.class).setup().get(), "设置支付密码");
		ConfirmIdentity identity = AppTesting.next(ConfirmIdentity.class);
		type(identity, R.id.confirmidentity_password, "abc999");
		tap(identity, "下一步");
		// abc999 is not the login password saved above, so the identity step refuses it and stays
		// open for a second try with the right one.
		assertEquals("您输入的密码有误 请重新输入", ShadowToast.getTextOfLatestToast());
		type(identity, R.id.confirmidentity_password, AppTesting.PASSWORD);
		tap(identity, "下一步");
		SetPayPassword set = AppTesting.next(SetPayPassword.class);
		type(set, R.id.setpaypassword_password, "135790");
		type(set, R.id.setpaypassword_confirmPassword, "135790");
		tap(set, "确定");
		tap(AppTesting.started(SetPayPasswordSuccess.class), "完成");
		assertEquals(MainActivity.class.getName(),
				shadowOf(BravaNorApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
		// The new password reached the stub server's member record, not only the screen.
		assertEquals("135790", member.getString("monthPwd"));

		// The balance request runs before the account page is built; the page's 5000 limit and
		// 1200 spent are checked right after.
		AppTesting.call(l -> ((GetBalance) ModelFactory.build(ModelFactory.GetBalance)).requestBalance(CommonData.memberId, "", l));
		MonthPayAccount account = Robolectric.buildActivity(MonthPayAccount.class).setup().get();
		assertEquals("5000", text(account, R.id.monthpayaccount_maxExpense));
		assertEquals("1200", text(account, R.id.monthpayaccount_hasExpense));
		tap(account, "修改支付密码");
		ChangePayPassword change = AppTesting.next(ChangePayPassword.class);
		type(change, R.id.oldPassword, "135790");
		type(change, R.id.newPayPassword, "246800");
		type(change, R.id.newPasswordAgain, "246800");
		tap(change, "确定");
		AppTesting.started(ChangePayPasswordSuccess.class);
		assertEquals("246800", member.getString("monthPwd"));
	}

	/** Clicks the view that shows this text, as a person taps the button or row. */
	private static void tap(Activity screen, String label) {
		View view = find(screen.getWindow().getDecorView(), label);
		assertNotNull(label, view);
		view.performClick();
	}

	/**
	 * Depth-first search from the given view: a TextView whose whole text equals the label
	 * matches, and buttons count because they extend TextView. Otherwise each child of a ViewGroup
	 * is searched in order and the first hit wins. It returns null when nothing matches, and tap
	 * turns that into a failed assertion naming the label.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
			return view;
		}
		// The instanceof test in the loop condition ends the loop at once for leaves, so the cast
		// only runs on groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
