package cn.meldetro.uploadSdk;

import static cn.meldetro.uploadSdk.SdkTesting.await;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** README's example: a host calls the card SDK so, here against the card-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleTest {

	@Test
	public void aHostAuthenticatesUploadsAPhotoAndFindsItsCard() throws Exception {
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
		assertEquals(uploaded[0], found[0][0].uuid);
	}
}
