/*
 * Tests AsyncRequestRunner against a JDK HttpServer on a fixed local port, whose reply body and
 * status come from static fields. send() sets those fields, issues a request with an Outcome
 * listener, and blocks until onSuccess or onError counts down its latch. The /slow path counts
 * down one latch and then holds the server thread on another, so a test can cancel while a request
 * is in flight. All tests share the server and its statics, so they cannot run at the same time.
 */
package com.zennerio.newbingdiankong.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zennerio.newbingdiankong.down.DeleteMemberInvoice;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.modelutils.BizModel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every request rests on, against a small server whose replies the test chooses. */
@RunWith(RobolectricTestRunner.class)
public class AsyncRequestRunnerTest {
	private static final String URL = "http://127.0.0.1:18601/";
	private static HttpServer server;
	/**
	 * volatile because the test thread writes these and the server's handler thread reads them.
	 */
	private static volatile String reply;
	private static volatile int status;
	/**
	 * Created only by the cancel test. The handler touches them only for /slow, so other tests can
	 * leave them unset.
	 */
	private static CountDownLatch slowArrived, slowReleased;

	private final AsyncRequestRunner runner = new AsyncRequestRunner();

	@BeforeClass
	public static void startServer() throws IOException {
		// A backlog of 0 leaves the queue length to the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18601), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				if (exchange.getRequestURI().getPath().equals("/slow")) {
					slowArrived.countDown();
					try {
						// Waits at most 20 s and then replies anyway, so a test that never
						// releases the latch cannot block the handler forever.
						slowReleased.await(20, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				byte[] body = reply.getBytes(StandardCharsets.UTF_8);
				// The length sent is the UTF-8 byte count, not the string length, because a reply
				// body may hold non-ASCII text.
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void aFailureCodeWithoutMessageOrABodyThatIsNotJsonEndsInOnErrorWithTheDefaultMessage() throws Exception {
		UserLogin login = new UserLogin();
		// A numeric errorCode 3 with no message must end in onError and leave the model's default
		// error text.
		Outcome failed = send("reply", 200, "{\"errorCode\":3}", login);
		assertTrue(failed.error);
		assertEquals("亲 您的网络不给力哦~", login.getErrMSG());

		Outcome notJson = send("reply", 200, "<html>502 Bad Gateway</html>", login);
		assertTrue(notJson.error);
		// A body that is not JSON reaches onError with a null exception, unlike the transport
		// failures in the next test.
		assertNull(notJson.exception);
		assertEquals("亲 您的网络不给力哦~", login.getErrMSG());
	}

	@Test
	public void theNetworkDownOrAnHttpErrorEndsInOnErrorWithTheException() throws Exception {
		Outcome down = new Outcome();
		// Nothing in this class listens on port 18602, so the connection fails and the IOException
		// is passed on.
		runner.request("http://127.0.0.1:18602/UserLogin", new HashMap<String, Object>(), new UserLogin(), down);
		assertTrue(down.await().error);
		assertTrue(down.exception instanceof IOException);

		// A 500 status counts as an error and comes with an IOException, even though its body
		// would parse as success.
		Outcome httpError = send("reply", 500, "{\"errorCode\":\"0\"}", new DeleteMemberInvoice());
		assertTrue(httpError.error);
		assertTrue(httpError.exception instanceof IOException);
	}

	@Test
	public void cancelThreadDropsTheCallbackAndTheRunnerWorksOn() throws Exception {
		slowArrived = new CountDownLatch(1);
		slowReleased = new CountDownLatch(1);
		reply = "{\"errorCode\":\"0\"}";
		status = 200;
		Outcome cancelled = new Outcome();
		runner.request(URL + "slow", new HashMap<String, Object>(), new DeleteMemberInvoice(), cancelled);
		assertTrue(slowArrived.await(20, TimeUnit.SECONDS));
		// The test cancels while the server holds the slow request, then releases it so the
		// handler replies. That reply must not reach cancelled.
		runner.cancelThread();
		slowReleased.countDown();

		// The same runner must still complete a new request after cancelThread.
		assertFalse(send("reply", 200, "{\"errorCode\":\"0\"}", new DeleteMemberInvoice()).error);
		// No callback within one second is taken as proof that the cancelled listener was dropped.
		assertFalse(cancelled.done.await(1, TimeUnit.SECONDS));
	}

	/**
	 * The reply fields are written before the request so the handler sees them. The path matters
	 * only when it is slow.
	 */
	private Outcome send(String path, int replyStatus, String replyBody, BizModel model) throws InterruptedException {
		reply = replyBody;
		status = replyStatus;
		Outcome outcome = new Outcome();
		runner.request(URL + path, new HashMap<String, Object>(), model, outcome);
		return outcome.await();
	}

	/**
	 * Records which callback ran. The fields can be plain because countDown and a successful await
	 * order the writes before the test reads them.
	 */
	private static class Outcome implements AsyncRequestRunner.RequestListener {
		final CountDownLatch done = new CountDownLatch(1);
		boolean error;
		Exception exception;

		public void onSuccess(String response) {
			done.countDown();
		}

		public void onError(Exception e) {
			error = true;
			exception = e;
			done.countDown();
		}

		/**
		 * Fails the test if neither callback arrives within 20 s, and returns the Outcome itself
		 * so the caller can read the result at once.
		 */
		Outcome await() throws InterruptedException {
			assertTrue(done.await(20, TimeUnit.SECONDS));
			return this;
		}
	}
}
