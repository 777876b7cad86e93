/*
 * Starts MkxActivityCamera as a host would, with or without a DEL_CARD extra, and follows each
 * shot from the shutter, through confirmation, to the upload on the CardServer. setUp authorises
 * the SDK and registers an upload listener. The listener records the uuid of every upload whose
 * flag is 1 and counts down the latch that shootAndConfirm sets before confirming. open gives the
 * activity its surface and a simulated location taken from the longitude and latitude fields,
 * which a test may change first. assertKept then waits for the server to hold the position for a
 * uuid and checks the picture, the card state and the coordinates.
 */
package unnamed;

import static cn.meldetro.uploadSdk.SdkTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import cn.meldetro.uploadSdk.MkxActivityCamera;
import cn.meldetro.uploadSdk.MkxServer;
import cn.meldetro.uploadSdk.SdkTesting;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import cardstub.CardServer;

/** The camera screen as a host starts it, on Robolectric's camera, location and the card stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MkxActivityCameraTest {
	/**
	 * Uuids of the uploads the listener saw with flag 1, in the order they arrived.
	 */
	private final List<String> uploaded = new ArrayList<String>();
	/**
	 * A new latch is set before each confirmation, so each await waits only for that shot's
	 * upload.
	 */
	private CountDownLatch uploads;
	/** Where the device is when the screen asks. */
	private double longitude = 116.39;
	private double latitude = 39.91;

	@Before
	public void setUp() throws Exception {
		// Robolectric's camera gives empty JPEG bytes; they decode to a placeholder picture.
		ShadowBitmapFactory.setAllowInvalidImageData(true);
		// Coarse location is granted so the screen can ask for a position.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		MkxServer server = SdkTesting.authorised();
		server.setUploadListener((state, msg, uuid, flag) -> {
			// Every callback counts down whatever its flag, but only flag 1 adds a uuid. A failed
			// upload therefore shows up as a missing entry in uploaded.
			if (flag == 1) {
				uploaded.add(uuid);
			}
			uploads.countDown();
		});
	}

	@Test
	public void withDelCardOneConfirmedPhotoIsUploadedAndTheScreenCloses() throws Exception {
		MkxActivityCamera activity = open("card-to-replace");
		shootAndConfirm(activity);
		// The screen may already be finishing or may finish after its closing animation; either is
		// accepted.
		assertTrue(activity.isFinishing() || closes(activity));
		// PIC_NUM in the result intent counts the confirmed shots.
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("PIC_NUM", -1));
		assertKept(uploaded.get(0));
	}

	@Test
	public void withoutDelCardItShootsOnUntilBack() throws Exception {
		MkxActivityCamera activity = open(null);
		shootAndConfirm(activity);
		// Without DEL_CARD, a confirmed shot leaves the screen open for another one.
		assertFalse(closes(activity));
		assertEquals(View.VISIBLE, activity.cameraLayout.getCloseButton().getVisibility());
		shootAndConfirm(activity);

		activity.onBackPressed();
		assertTrue(closes(activity));
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("PIC_NUM", -1));
		assertKept(uploaded.get(0));
		assertKept(uploaded.get(1));
	}

	@Test
	public void aCardShotWestOfGreenwichIsSentWithItsPosition() throws Exception {
		// A negative longitude checks that a western position reaches the server with its sign
		// intact.
		longitude = -74.01;
		latitude = 40.71;
		MkxActivityCamera activity = open("card-to-replace");
		shootAndConfirm(activity);
		assertTrue(activity.isFinishing() || closes(activity));
		assertKept(uploaded.get(0));
	}

	/** Starts the screen, gives it its surface, and a position once it asks for one. */
	private MkxActivityCamera open(String delCard) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MkxActivityCamera.class);
		// A null delCard still puts the DEL_CARD key in the extras, with a null value.
		MkxActivityCamera activity = Robolectric.buildActivity(MkxActivityCamera.class, intent.putExtra("DEL_CARD", delCard)).setup().get();
		// The surface callback is called directly. A second of looper time then lets the preview
		// start and the door animation end.
		activity.surfaceCreated(activity.cameraLayout.getSurfaceView().getHolder());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertEquals(View.INVISIBLE, activity.cameraLayout.getLeftDoor().getVisibility());

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(longitude);
		here.setLatitude(latitude);
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// The location arrives after setup, and the looper is idled so the screen's listener
		// receives it.
		shadowOf(manager).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Shutter, focus, the picture in the preview, then confirm: saved and uploaded. */
	private void shootAndConfirm(MkxActivityCamera activity) throws Exception {
		activity.cameraLayout.getTakeButton().performClick();
		// The first press only starts focus. The focus callback takes the picture, which the
		// screen then shows with a retake button.
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.cameraLayout.getPreviewImage().getVisibility());
		assertEquals(View.VISIBLE, activity.cameraLayout.getRetakeButton().getVisibility());

		uploads = new CountDownLatch(1);
		// A second press on the same button confirms the picture on show, which saves it and
		// uploads it.
		activity.cameraLayout.getTakeButton().performClick();
		await(uploads);
	}

	/** Whether the screen finishes once its doors have closed. */
	private static boolean closes(MkxActivityCamera activity) {
		// One second of looper time lets the closing doors finish before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity.isFinishing();
	}

	/** The stand-in holds the picture, its card, and the position sent as the screen closed. */
	private void assertKept(String uuid) throws Exception {
		CardServer server = CardServer.start();
		// Polls up to 200 times at 20 ms, about four seconds, because the position can arrive
		// after the upload callback. If it never arrives, the lookup below returns null and the
		// test fails.
		for (int i = 0; i < 200 && !server.positions.containsKey(uuid); i++) {
			Thread.sleep(20);
		}
		assertTrue(server.pictures.get(uuid).length > 0);
		assertEquals("normal", server.cards.get(uuid).getString("state"));
		// The coordinates must match the fields open used, to within 1e-9.
		assertEquals(longitude, server.positions.get(uuid).getDouble("longitude"), 1e-9);
		assertEquals(latitude, server.positions.get(uuid).getDouble("latitude"), 1e-9);
	}
}
