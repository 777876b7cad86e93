/*
 * Checks UserLogin's request and its parsing of the reply against the HotelServer, which is
 * fetched through start() and reset before each test. call() turns the listener's callbacks into a
 * boolean by waiting on a latch, so the parsed user model can be read right after it returns.
 */
package com.zennerio.newbingdiankong.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	@Before
	public void startServer() throws Exception {
		HotelServer.start().reset();
	}

	@Test
	public void logsInWithTheRightPasswordAndTellsTheWrongOne() throws Exception {
		// One model from ModelFactory is reused for all three calls, so each reply must overwrite
		// what the previous one set.
		UserLogin login = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);

		assertTrue(call(login, "abc123"));
		assertEquals("1001", login.getUserModel().getId());
		assertEquals("500", login.getUserModel().getBalance());

		assertFalse(call(login, "wrong"));
		// A failed login leaves the server's message in getErrMSG.
		assertEquals("手机号或密码错误", login.getErrMSG());

		// A member who gave no email is answered without one.
		HotelServer.start().data.getJSONArray("members").getJSONObject(0).remove("email");
		// The record is edited after reset, and the model must turn the missing email into an
		// empty string.
		assertTrue(call(login, "abc123"));
		assertEquals("", login.getUserModel().getEmail());
	}

	private static boolean call(UserLogin login, String password) throws InterruptedException {
		// A one-element array lets the anonymous listener store a result that the method can read.
		// The latch makes that write visible after await.
		final boolean[] ok = new boolean[1];
		final CountDownLatch done = new CountDownLatch(1);
		login.requestUserLogin("13800000001", password, "", new AsyncRequestRunner.RequestListener() {
			public void onSuccess(String response) {
				ok[0] = true;
				done.countDown();
			}

			public void onError(Exception e) {
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return ok[0];
	}
}
