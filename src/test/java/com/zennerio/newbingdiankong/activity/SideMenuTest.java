/*
 * Opens MainActivity under Robolectric as a logged-in member and walks its sliding menu: opening
 * it, closing it with back, and tapping each entry to see which screen it starts. The menu
 * animates, so each step advances the main looper's clock before checking isMenuShowing. The last
 * started Intent is then used to build Web and check the notice page.
 */
package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.util.GetLocationInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	@Test
	public void theSideMenuShowsTheMemberAndOpensEachEntry() throws Exception {
		HotelServer server = AppTesting.server();
		AppTesting.login(AppTesting.MEMBER);
		// The balance is changed after login, so the 320 expected later cannot come from the login
		// reply.
		server.data.getJSONArray("members").getJSONObject(0).put("balance", "320");
		// Both are statics that outlive any one activity, so they are set explicitly before
		// MainActivity is built.
		HelloActivity.isCompleteLocation = true;
		GetLocationInfo.cityModelOfLocation = null;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		final TextView balance = (TextView) main.findViewById(R.id.memberBalance);

		main.findViewById(R.id.main_set).performClick();
		// 300 ms of looper time lets the opening animation finish before the menu state is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertTrue(main.findViewById(R.id.userCenter).isShown());
		assertEquals(AppTesting.MEMBER, ((TextView) main.findViewById(R.id.memberPhone)).getText().toString());
		AppTesting.until(() -> balance.getText().toString().equals("余额：320元"));

		// Back is sent through onKeyDown directly. With the menu open, it closes the menu and
		// leaves the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertFalse(main.findViewById(R.id.userCenter).isShown());

		main.findViewById(R.id.main_set).performClick();
		// entries and screens are parallel arrays: the i-th view must start the i-th class, so
		// both must keep the same length and order. The last two entries both open Web.
		int[] entries = { R.id.userCenter, R.id.userOption_list, R.id.userOption_love, R.id.couponrela, R.id.getmore,
				R.id.marketEvent, R.id.notice };
		Class<?>[] screens = { PersonalCenterActivity.class, OrderList.class, FavouriteHotel.class, MyCoupon.class,
				More.class, Web.class, Web.class };
		Intent started = null;
		for (int i = 0; i < entries.length; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertTrue(main.getSlidingMenu().isMenuShowing());
			main.findViewById(entries[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// getNextStartedActivity consumes the Intent, so each round sees only what its own
			// click started.
			started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Pausing and resuming imitates coming back from the started screen, and the next
			// round expects the menu to be open still.
			controller.pause().resume();
		}

		// started holds the Intent from the last entry, notice, so the Web built from it must show
		// the notice title and page.
		Web notice = Robolectric.buildActivity(Web.class, started).setup().get();
		assertEquals("公告", ((TextView) notice.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.travelsite.example/notice.html",
				shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
