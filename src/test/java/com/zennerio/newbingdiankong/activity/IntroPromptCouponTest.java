/*
 * Checks with Robolectric that the Intro, Prompt and Coupon screens start and show their layouts.
 * AppStart.install() runs before any screen is built. For Intro and Prompt, the text of the first
 * view in the content frame is compared. For Coupon, its title and list must both be shown.
 */
package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.zennerio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.AppStart;

@RunWith(RobolectricTestRunner.class)
public class IntroPromptCouponTest {

	@Test
	public void theScreensNothingStartsYetOpenWithTheirLayouts() throws Exception {
		AppStart.install();
		assertEquals("酒店介绍", content(Robolectric.buildActivity(Intro.class).setup().get()).getText().toString());
		assertEquals("温馨提示", content(Robolectric.buildActivity(Prompt.class).setup().get()).getText().toString());
		Coupon coupon = Robolectric.buildActivity(Coupon.class).setup().get();
		assertTrue(coupon.findViewById(R.id.coupon_title).isShown());
		assertTrue(coupon.findViewById(R.id.couponlist).isShown());
	}

	/**
	 * Takes the first child of android.R.id.content and casts it to TextView, so a screen whose
	 * layout root is not a TextView fails here with a ClassCastException.
	 */
	private static TextView content(Activity screen) {
		return (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}
}
