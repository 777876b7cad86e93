/*
 * Walks the More screen's three entries in turn. About must start a dial intent and a view intent
 * from its two buttons. Feedback rejects an empty text and then posts a trimmed one to the stub
 * server. The intro animation is checked once its steps have run. Each entry opens a new screen
 * taken with AppTesting.next, while started intents are read one by one from the application's
 * shadow.
 */
package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.controller.BravaNorApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void moreOpensAboutFeedbackAndTheIntroAnimation() throws Exception {
		HotelServer server = AppTesting.server();
		AppTesting.login(AppTesting.MEMBER);
		More more = Robolectric.buildActivity(More.class).setup().get();

		more.findViewById(R.id.about).performClick();
		About about = AppTesting.next(About.class);
		about.findViewById(R.id.aboutus_call).performClick();
		// getNextStartedActivity removes the intent it returns, so the next read sees the browser
		// intent and not this dial one.
		Intent dial = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		about.findViewById(R.id.aboutus_weibo).performClick();
		Intent browser = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://e.weibo.com/exampleapp", browser.getDataString());

		more.findViewById(R.id.returnOpinion).performClick();
		final ReturnOpinion opinion = AppTesting.next(ReturnOpinion.class);
		opinion.findViewById(R.id.otherButton).performClick();
		// This first tap comes before any text is typed, so submitting is refused with a toast.
		assertEquals("您还没有留下意见，无法提交反馈", ShadowToast.getTextOfLatestToast());
		((EditText) opinion.findViewById(R.id.returnopinion_opinion)).setText(" 早餐可以更丰富 ");
		opinion.findViewById(R.id.otherButton).performClick();
		AppTesting.until(opinion::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject feedback = server.data.getJSONArray("feedback").getJSONObject(0);
		// The typed text had a space on each side, and the stored record holds it without them.
		assertEquals("早餐可以更丰富", feedback.getString("content"));
		assertEquals(AppTesting.MEMBER, feedback.getString("mobile"));

		more.findViewById(R.id.more_animRela).performClick();
		AnimActivity anim = AppTesting.next(AnimActivity.class);
		// The chain of steps has run to its last one, which shows the first picture again.
		assertEquals(R.drawable.anim12, shadowOf(anim.findViewById(R.id.animview7).getBackground()).getCreatedFromResId());
		assertTrue(anim.findViewById(R.id.animview1).isShown());
		assertFalse(anim.findViewById(R.id.animview18).isShown());
		anim.findViewById(R.id.animlayout_return).performClick();
		// The return button finishes the animation screen itself.
		assertTrue(anim.isFinishing());
	}
}
