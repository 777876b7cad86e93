/*
 * Tests the welcome screen's stored auto-login and the back-key prompt. Auto-login is driven
 * through saved preferences: a wrong password gives a toast and keeps the screen open, and the
 * right one finishes it, opening AccountFirstUse on the first success and MainActivity on the
 * next. start builds the screen, checks that the progress area is shown and lets half a second of
 * looper time pass. leaveAfterCancelling presses back twice on a screen, cancelling the dialog
 * once and confirming it once.
 */
package com.zennerio.newbingdiankong.activity;

import static com.zennerio.newbingdiankong.AppTesting.MEMBER;
import static com.zennerio.newbingdiankong.AppTesting.MONTH_PAY_MEMBER;
import static com.zennerio.newbingdiankong.AppTesting.PASSWORD;
import static com.zennerio.newbingdiankong.AppTesting.next;
import static com.zennerio.newbingdiankong.AppTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.util.CommonData;
import com.zennerio.newbingdiankong.util.PreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelloActivityTest {

	@Test
	public void autoLoginTellsAWrongStoredPasswordAndOpensFirstUseOnceThenTheMainScreen() throws Exception {
		AppTesting.server();
		// The preferences hold the account and password that the welcome screen uses to log in
		// automatically.
		PreferencesUtil.saveBooleanData("autoLogin", true);
		PreferencesUtil.saveStringData("account", MONTH_PAY_MEMBER);
		PreferencesUtil.saveStringData("password", "wrong1");
		final HelloActivity failed = start();
		until(() -> "自动登录失败 请手动登录".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure, the progress area is hidden and the screen stays open for a manual
		// login.
		assertFalse(failed.findViewById(R.id.hello_middle).isShown());
		assertFalse(failed.isFinishing());

		PreferencesUtil.saveStringData("password", PASSWORD);
		// This static flag is cleared before the successful login; the test expects it set
		// afterwards, and that run opens AccountFirstUse.
		HelloActivity.isFromLogin = false;
		final HelloActivity first = start();
		until(() -> first.isFinishing());
		assertEquals("1002", CommonData.memberId);
		assertTrue(HelloActivity.isFromLogin);
		next(AccountFirstUse.class);

		// A third start, with the flag already set, goes straight to MainActivity.
		final HelloActivity again = start();
		until(() -> again.isFinishing());
		next(MainActivity.class);
	}

	@Test
	public void backAsksBeforeLeavingTheWelcomeAndTheMainScreen() throws Exception {
		AppTesting.server();
		PreferencesUtil.saveBooleanData("autoLogin", false);
		leaveAfterCancelling(Robolectric.buildActivity(HelloActivity.class).setup().get());
		AppTesting.login(MEMBER);
		leaveAfterCancelling(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** A welcome screen, with the progress area shown while the stored login is pending. */
	private static HelloActivity start() {
		HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
		assertTrue(hello.findViewById(R.id.hello_middle).isShown());
		// Half a second of looper time lets delayed posts run, such as the step that starts the
		// login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return hello;
	}

	private static void leaveAfterCancelling(Activity screen) {
		// Cancel comes first and must leave the screen open; confirm then must finish it.
		for (int button : new int[] { R.id.dialog_btnCancel, R.id.dialog_btnConfirm }) {
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(button == R.id.dialog_btnConfirm, screen.isFinishing());
		}
	}
}
