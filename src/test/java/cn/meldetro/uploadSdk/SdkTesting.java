package cn.meldetro.uploadSdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import cardstub.CardServer;

/** For the SDK's tests: a fresh MkxServer against the card-server stand-in, and waiting on calls. */
public final class SdkTesting {

	/** Empties the stand-in and makes the process's MkxServer anew, on this test's Application. */
	public static MkxServer newServer() throws Exception {
		CardServer.start().reset();
		Field instance = MkxServer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return MkxServer.getServer(RuntimeEnvironment.getApplication());
	}

	/** Authenticates with the stand-in's account, as a host does first. */
	public static MkxServer authorised() throws Exception {
		MkxServer server = newServer();
		final CountDownLatch done = new CountDownLatch(1);
		// The callback counts the latch down whatever code it gets, so a refused login shows up
		// only in the isAuth assertion below.
		server.auth("mkx-demo", "demo-secret", "AOM", new MkxBackAuth() {
			public void onBack(int code, String msg) {
				done.countDown();
			}
		});
		await(done);
		assertTrue(server.isAuth());
		return server;
	}

	/** Waits for background calls, running what they post to the main thread meanwhile. */
	public static void await(CountDownLatch done) throws InterruptedException {
		// The loop allows at most 300 rounds of 50 ms, about 15 seconds. Each round first runs
		// queued main-thread work, because a callback posted there would otherwise never run and
		// the latch would never drop.
		for (int i = 0; i < 300 && done.getCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			done.await(50, TimeUnit.MILLISECONDS);
		}
		assertTrue("no answer", done.getCount() == 0);
	}
}
