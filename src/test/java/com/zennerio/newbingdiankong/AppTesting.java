package com.zennerio.newbingdiankong;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

import stub.AppStart;
import stub.HotelServer;

/** What the screen tests share: the stand-in, the installed app, waiting for requests, next screens. */
public final class AppTesting {
	public static final String MEMBER = "13800000001";
	public static final String MONTH_PAY_MEMBER = "13800000002";
	public static final String PASSWORD = "abc123";

	/** The stand-in back at its seed, and the app installed as on a device. */
	public static HotelServer server() throws Exception {
		HotelServer server = HotelServer.start();
		server.reset();
		AppStart.install();
		return server;
	}

	/** Runs the main looper until the condition holds (background requests post to it), or fails. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 seconds. The looper is idled before every check so that callbacks
		// posted by requests can change the condition. The loop ends only by returning or by
		// failing the assertion.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Logs in through the app's own UserLogin model and keeps the member as Login does. */
	public static UserLogin login(String mobile) throws Exception {
		// The model instance comes from ModelFactory, the same way the app gets it.
		UserLogin login = (UserLogin) ModelFactory.build(ModelFactory.Hc2_UserLogin);
		final CountDownLatch done = new CountDownLatch(1);
		login.requestUserLogin(mobile, PASSWORD, "", new AsyncRequestRunner.RequestListener() {
			public void onSuccess(String response) {
				done.countDown();
			}

			public void onError(Exception e) {
				done.countDown();
			}
		});
		// Success and error both release the latch, so getIsCorrectReturn is what actually tells
		// whether the login succeeded.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertTrue(login.getIsCorrectReturn());
		// The member id and the month-pay flag are copied into CommonData's static fields, where
		// the screens read them.
		CommonData.memberId = login.getUserModel().getId();
		CommonData.isMonthPay = login.getUserModel().getIsMonthPay();
		return login;
	}

	/** Opens the screen the app last started, as Android would; fails when it started none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the activity
		// started after it, or null.
		Intent intent = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
		// The activity is built with the started intent so its extras reach it, and setup takes it
		// through create, start and resume.
		return (T) Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen the app starts once its background request is answered. */
	public static <T extends Activity> T started(Class<T> screen) throws Exception {
		// peekNextStartedActivity leaves the intent in place, so next can still take it.
		until(() -> shadowOf(BravaNorApp.getInstance()).peekNextStartedActivity() != null);
		return next(screen);
	}

	/** Sends a request through one of the app's models and waits for its answer. */
	public static void call(Consumer<AsyncRequestRunner.RequestListener> request) throws Exception {
		// As in login, both outcomes release the latch, so this only waits and never tells success
		// from error.
		final CountDownLatch done = new CountDownLatch(1);
		request.accept(new AsyncRequestRunner.RequestListener() {
			public void onSuccess(String response) {
				done.countDown();
			}

			public void onError(Exception e) {
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}
}
