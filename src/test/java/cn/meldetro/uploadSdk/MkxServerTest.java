/*
 * Drives the public MkxServer calls against CardServer, whose cards and pictures maps each test
 * fills and inspects. Each helper starts one call, lets its callback copy code, message, cards or
 * picture into fields, and waits on a latch before the assertions read them. Some tests build a
 * second Session to see what the first saved to the app's files.
 */
package cn.meldetro.uploadSdk;

import static cn.meldetro.uploadSdk.SdkTesting.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.meldetro.ctrl.appencrypt.Appencrypt;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cardstub.CardServer;
import unnamed.Codec;
import unnamed.ConfigKeys;
import unnamed.Session;
import unnamed.Utils;

@RunWith(RobolectricTestRunner.class)
public class MkxServerTest {
	/**
	 * Written by the callbacks; reads after await see them because the countdown happens before
	 * the wait returns.
	 */
	private int code;
	private String message;
	private MkxCard[] cards;
	private File picture;

	@Test
	public void authRefusesAWrongKeyAndKeepsARightOne() throws Exception {
		MkxServer server = SdkTesting.newServer();
		assertSame(server, MkxServer.getServer(RuntimeEnvironment.getApplication()));

		auth(server, "mkx-demo", "wrong");
		assertEquals(1, code);
		assertTrue(message, message.contains("密钥错误"));
		assertFalse(server.isAuth());

		auth(server, "mkx-demo", "demo-secret");
		assertEquals(0, code);
		assertTrue(server.isAuth());
		// A new Session reads the secret file, so this shows that a successful auth saved the uid
		// the server assigned.
		assertEquals("uid-mkx-demo", new Session(RuntimeEnvironment.getApplication()).secret.uid);
	}

	@Test
	public void clearAuthForgetsTheSessionAndSetSecretPutsOneBackInMemory() throws Exception {
		MkxServer server = SdkTesting.authorised();
		Session session = MkxServer.serviceOf(server);
		String uid = session.secret.uid;
		String token = session.secret.token;

		server.clearAuth();
		assertFalse(server.isAuth());
		// Cleared on disk too, since a new Session loads an empty uid; the next call is then
		// refused with 1.
		assertEquals("", new Session(RuntimeEnvironment.getApplication()).secret.uid);
		getDataWithTime(server, 0, null);
		assertEquals(1, code);

		server.setSecret(uid, token, "mkx-demo", "demo-secret", "AOM");
		assertTrue(server.isAuth());
		getDataWithTime(server, 0, null);
		assertEquals(0, code);
		// setSecret restores only the session in memory: the call succeeds while the file still
		// holds no uid.
		assertEquals("", new Session(RuntimeEnvironment.getApplication()).secret.uid);
	}

	@Test
	public void getDataWithUUIDGivesThoseCards() throws Exception {
		MkxServer server = SdkTesting.authorised();
		card("a", 100, "normal");
		card("b", 200, "normal");
		final CountDownLatch done = new CountDownLatch(1);
		// The unknown uuid is simply left out, so one card comes back, with its time and state.
		server.getDataWithUUID(new String[] {"b", "unknown"}, cardsBack(done));
		await(done);
		assertEquals(0, code);
		assertEquals(1, cards.length);
		assertEquals("b", cards[0].uuid);
		assertEquals(200, cards[0].time);
		assertEquals("normal", cards[0].state);
	}

	@Test
	public void getDataWithTimeGivesTheCardsSinceThenWithTheCondition() throws Exception {
		MkxServer server = SdkTesting.authorised();
		card("old", 100, "normal");
		card("gone", 200, "deleted");
		card("new", 300, "normal");

		// Only cards after 150 come back, gone before new, deleted or not; the deleted condition
		// then narrows them to gone.
		getDataWithTime(server, 150, null);
		assertEquals(2, cards.length);
		assertEquals("gone", cards[0].uuid);
		assertEquals("new", cards[1].uuid);

		getDataWithTime(server, 150, "deleted");
		assertEquals(1, cards.length);
		assertEquals("gone", cards[0].uuid);
	}

	@Test
	public void deleteDataWithUUIDMarksTheCardsAndTellsAnUnknownOne() throws Exception {
		MkxServer server = SdkTesting.authorised();
		card("a", 100, "normal");

		delete(server, "a");
		assertEquals(0, code);
		// Deleting marks the card's state on the server rather than removing it from the map.
		assertEquals("deleted", CardServer.start().cards.get("a").getString("state"));

		delete(server, "unknown");
		assertEquals(1, code);
		assertTrue(message, message.contains("名片不存在"));
	}

	@Test
	public void uploadImageTellsTheListenerAndTheServerKeepsThePicture() throws Exception {
		MkxServer server = SdkTesting.authorised();
		File photo = File.createTempFile("card", ".jpg");
		byte[] bytes = "a photo of a card".getBytes("UTF-8");
		Files.write(photo.toPath(), bytes);
		final String[] uploaded = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		server.setUploadListener(new MkxBackUpload() {
			public void onBack(int state, String msg, String tag, int flag) {
				// State and flag are packed into one number, so the expected 1 means state 0 with
				// flag 1.
				code = state * 10 + flag;
				uploaded[0] = tag;
				done.countDown();
			}
		});
		// An existing file path, so the card gets a new uuid, known here only as the tag the
		// listener receives.
		server.uploadImage(photo.getPath());
		await(done);
		assertEquals(1, code);
		// The server keeps the uploaded bytes under that uuid and creates a normal card for it.
		assertArrayEquals(bytes, CardServer.start().pictures.get(uploaded[0]));
		assertEquals("normal", CardServer.start().cards.get(uploaded[0]).getString("state"));
	}

	@Test
	public void getCardImageDownloadsOnceThenTakesTheCache() throws Exception {
		MkxServer server = SdkTesting.authorised();
		byte[] bytes = {1, 2, 3, 4, 5};
		CardServer.start().pictures.put("a", bytes);

		cardImage(server, "a");
		assertArrayEquals(bytes, Files.readAllBytes(picture.toPath()));

		// The second call after reset still expects the same bytes, from the file kept by the
		// first download.
		CardServer.start().reset();
		cardImage(server, "a");
		assertArrayEquals(bytes, Files.readAllBytes(picture.toPath()));

		cardImage(server, "unknown");
		assertNull(picture);
	}

	@Test
	public void sdcardPathAndProhibitionAreKeptForANewSession() throws Exception {
		MkxServer server = SdkTesting.newServer();
		server.setSdcardPath("/sdcard/cards");
		server.toBeProhibit();
		Session next = new Session(RuntimeEnvironment.getApplication());
		// The leading slash is dropped when the path is kept, and both settings reach the file a
		// new Session reads.
		assertEquals("sdcard/cards", next.secret.sdcardPath);
		assertTrue(next.secret.isBeProhibit);
	}

	@Test
	public void aFailedRequestTellsItsState() throws Exception {
		MkxServer server = SdkTesting.authorised();
		// Points one configured URL at a path CardServer does not serve, and puts the saved URL
		// back in finally so later tests use it again.
		String url = ConfigKeys.urls.get(50);
		ConfigKeys.urls.put(50, "http://127.0.0.1:" + CardServer.PORT + "/nothing");
		try {
			getDataWithTime(server, 0, null);
		} finally {
			ConfigKeys.urls.put(50, url);
		}
		// State 3 is ResultCallback's HTTP error, and no cards are passed.
		assertEquals(3, code);
		assertNull(cards);

		// Starting at -1 shows a call that never reported; the latch waits for both calls.
		final int[] states = {-1, -1};
		final CountDownLatch done = new CountDownLatch(2);
		synchronized (CardServer.start()) { // the stand-in holds the first call until the second is refused
			for (int i = 0; i < 2; i++) {
				final int call = i;
				server.getDataWithTime(0, new MkxBackCards() {
					public void onBack(int c, String msg, MkxCard[] found) {
						states[call] = c;
						done.countDown();
					}
				});
			}
		}
		await(done);
		assertEquals(0, states[0]);
		// So a call made while another is pending ends with 6, not sent, and the pending one still
		// finishes with 0.
		assertEquals(6, states[1]);
	}

	@Test
	public void aLongChineseTextComesBackWholeThroughTheTransport() {
		StringBuilder text = new StringBuilder();
		// 1500 repeats of a two-character word give 3000 non-ASCII characters to send through gzip
		// and back.
		for (int i = 0; i < 1500; i++) {
			text.append("名片");
		}
		assertEquals(text.toString(), Codec.gzipDecompress(Codec.gzipCompress(text.toString())));
	}

	@Test
	public void aMessageIsDecryptedFromWhereItStarts() {
		// The same bytes are decrypted alone, range 0 to n, and after four zero bytes, range 4 to
		// n+4, so the third argument is an end index, not a length.
		byte[] message = Codec.gzipCompress("{\"action\":\"getdata\"}");
		byte[] framed = new byte[4 + message.length];
		System.arraycopy(message, 0, framed, 4, message.length);
		Utils alone = Appencrypt.decryptBytes(message, 0, message.length, null);
		Utils inFrame = Appencrypt.decryptBytes(framed, 4, framed.length, null);
		// Only the first size bytes of each buffer are compared, since only those hold data.
		assertArrayEquals(Arrays.copyOf(alone.bytes, alone.size), Arrays.copyOf(inFrame.bytes, inFrame.size));
	}

	private static void card(String uuid, long time, String state) throws Exception {
		CardServer.start().cards.put(uuid, new JSONObject().put("uuid", uuid).put("time", time).put("state", state));
	}

	private void auth(MkxServer server, String pkey, String psecret) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		server.auth(pkey, psecret, "AOM", new MkxBackAuth() {
			public void onBack(int c, String msg) {
				code = c;
				message = msg;
				done.countDown();
			}
		});
		await(done);
	}

	private void getDataWithTime(MkxServer server, long start, String condition) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		server.getDataWithTime(start, cardsBack(done), condition);
		await(done);
	}

	/**
	 * Shared by getDataWithUUID and getDataWithTime, so both report into the same fields.
	 */
	private MkxBackCards cardsBack(final CountDownLatch done) {
		return new MkxBackCards() {
			public void onBack(int c, String msg, MkxCard[] found) {
				code = c;
				message = msg;
				cards = found;
				done.countDown();
			}
		};
	}

	private void delete(MkxServer server, String uuid) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		server.deleteDataWithUUID(new String[] {uuid}, new MkxBackDelete() {
			public void onBack(int c, String msg) {
				code = c;
				message = msg;
				done.countDown();
			}
		});
		await(done);
	}

	private void cardImage(MkxServer server, String uuid) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		server.getCardImage(uuid, new MkxBackPicture() {
			public void onBack(File f) {
				picture = f;
				done.countDown();
			}
		});
		await(done);
	}
}
