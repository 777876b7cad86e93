/*
 * Runs the path a host takes through MkxServer in one test: authorise, set the upload listener,
 * upload a temporary photo, list cards since time 0, then start the camera activity for a result.
 * Each asynchronous step blocks on its own latch before the next begins.
 */
package cn.meldetro.uploadSdk;

import static cn.meldetro.uploadSdk.SdkTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** README's example: a host calls the card SDK so, here against the card-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleTest {

	@Test
	public void aHostAuthenticatesUploadsAPhotoFindsItsCardAndStartsTheCamera() throws Exception {
		SdkTesting.newServer();
		MkxServer sdk = MkxServer.getServer(RuntimeEnvironment.getApplication());

		CountDownLatch authorised = new CountDownLatch(1);
		sdk.auth("mkx-demo", "demo-secret", "AOM", (code, msg) -> authorised.countDown());
		await(authorised);

		String[] uploaded = new String[1];
		CountDownLatch done = new CountDownLatch(1);
		sdk.setUploadListener((state, msg, uuid, flag) -> {
			uploaded[0] = uuid;
			done.countDown();
		});
		File photo = File.createTempFile("card", ".jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		sdk.uploadImage(photo.getPath());
		await(done);

		MkxCard[][] found = new MkxCard[1][];
		CountDownLatch synced = new CountDownLatch(1);
		sdk.getDataWithTime(0, (code, msg, cards) -> {
			found[0] = cards;
			synced.countDown();
		});
		await(synced);
		// The first card since time 0 is expected to be the one just uploaded, matched by the uuid
		// the listener got.
		assertEquals(uploaded[0], found[0][0].uuid);

		// The camera screen, started for its result; left at once, it reports no photo.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.startActivityForResult(new Intent(host, MkxActivityCamera.class), 1);
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		MkxActivityCamera camera = Robolectric.buildActivity(MkxActivityCamera.class, started).setup().get();
		camera.onBackPressed();
		// Moves the main looper on by a second, so main-thread work queued for up to that long
		// runs before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(camera.isFinishing());
		// The default of -1 tells a missing extra apart from the 0 photos expected.
		assertEquals(0, shadowOf(camera).getResultIntent().getIntExtra("PIC_NUM", -1));
	}
}
