/*
 * Checks the coupon list screen through its status panel. The list opens on unused coupons, and
 * choosing another status on the wheel reloads it with used or expired ones. rows turns the
 * visible list into one string so a whole page can be compared at once, and choose drives the
 * panel the way a member would. A second test removes a field from one stub coupon and expects the
 * screen's load-failure text and toast.
 */
package com.zennerio.newbingdiankong.activity;

import static com.zennerio.newbingdiankong.AppTesting.until;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.widget.MyWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {

	/** The coupon rows as shown: title, and the order and date of a used one. */
	static String rows(ListView list) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Children without an amount view are skipped, so only coupon rows count. Each counted
			// row ends in ';', so two unused coupons read as "50元优惠券;免房券;".
			if (row.findViewById(R.id.tvAmount) != null) {
				shown.append(((TextView) row.findViewById(R.id.tvAmount)).getText());
				// The order id and use date are appended only when the used block is visible. That
				// is why the used row reads as title, order label and date run together with no
				// separators.
				if (row.findViewById(R.id.couponlist_usedLayout).getVisibility() == View.VISIBLE) {
					shown.append(((TextView) row.findViewById(R.id.couponlist_orderId)).getText())
							.append(((TextView) row.findViewById(R.id.couponlist_useDate)).getText());
				}
				shown.append(';');
			}
		}
		return shown.toString();
	}

	/** Opens the status panel from the title, turns the wheel and confirms. */
	static void choose(MyCoupon screen, int status, String title) throws Exception {
		TextView shown = (TextView) screen.findViewById(R.id.coupon_title);
		shown.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.couponstatusset).getVisibility());
		((MyWheel) screen.findViewById(R.id.mywheel)).setValue(status);
		screen.findViewById(R.id.btnsure).performClick();
		// The title changes once the new status is applied, so rows are read only after this wait.
		until(() -> shown.getText().toString().equals(title));
		until(() -> true);
	}

	@Test
	public void theSideMenuListsOwnCouponsByStatus() throws Exception {
		AppTesting.server();
		AppTesting.login(AppTesting.MEMBER);
		MyCoupon.isFromSet = true;
		MyCoupon screen = Robolectric.buildActivity(MyCoupon.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.couponlist);
		until(() -> list.getAdapter() != null);
		until(() -> true);
		assertEquals("未使用", ((TextView) screen.findViewById(R.id.coupon_title)).getText().toString());
		assertEquals("50元优惠券;免房券;", rows(list));
		// The second row's info button must show the overlay; the overlay itself is then tapped
		// before the status is switched.
		list.getChildAt(1).findViewById(R.id.useinfo).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.useinfolayout).getVisibility());
		screen.findViewById(R.id.useinfolayout).performClick();

		choose(screen, 1, "已使用");
		assertEquals("30元优惠券订单号：100000使用日期：2024-05-01;", rows(list));
		choose(screen, 2, "已过期");
		assertEquals("20元优惠券;", rows(list));
		// Expired coupons have their amount drawn in grey, rgb(152, 150, 146). After confirming,
		// the panel is INVISIBLE rather than GONE.
		assertEquals(Color.rgb(152, 150, 146), ((TextView) list.getChildAt(1).findViewById(R.id.tvAmount)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.couponstatusset).getVisibility());
	}

	@Test
	public void aPageWithACouponLackingAFieldIsToldAsNotLoaded() throws Exception {
		// With activeName removed from the second coupon, the screen reports the page the same way
		// as a lost connection: failure text plus the network toast.
		AppTesting.server().data.getJSONArray("coupons").getJSONObject(1).remove("activeName");
		AppTesting.login(AppTesting.MEMBER);
		MyCoupon.isFromSet = true;
		MyCoupon screen = Robolectric.buildActivity(MyCoupon.class).setup().get();
		TextView loading = (TextView) screen.findViewById(R.id.couponlist_textview);
		until(() -> loading.getText().toString().equals("加载失败 点我重新试试吧"));
		assertEquals("亲 您的网络不给力哦~", ShadowToast.getTextOfLatestToast());
	}
}
