/*
 * Exercises registering by business card under Robolectric. The main flow goes from HelloActivity
 * to TakePhotoActivity, through a shot on the shadow camera, into SubmitRegisterActivity, and ends
 * with the upload on the HotelServer. Other tests cover the welcome-screen notice for a card
 * marked failed and the toast shown when the picture file cannot be written. device() sets one id
 * on both the system TelephonyManager and the one held by the cached GetFailedNameCards model,
 * mounts external storage and relaxes bitmap decoding. shoot() calls the surface and focus
 * callbacks that real hardware would call.
 */
package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.down.GetFailedNameCards;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.FileUtil;
import com.zennerio.newbingdiankong.widget.CameraPreview;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.HotelServer;

/** Registering by business card (camera, picture, upload) and the notice of a card turned down. */
@RunWith(RobolectricTestRunner.class)
public class SubmitRegisterActivityTest {

	/** The cached GetFailedNameCards model outlives the test: the device id set on it goes too. */
	@After
	public void forgetTheDevice() {
		// Passing null clears the id on both TelephonyManager shadows.
		device(null);
	}

	@Test
	public void aCardShotFromTheWelcomeScreenIsUploadedForTheDeviceAndTheIntroPlays() throws Exception {
		final HotelServer server = AppTesting.server();
		// The upload must carry this id as its deviceToken.
		device("860000000000002");
		ActivityController<HelloActivity> hello = Robolectric.buildActivity(HelloActivity.class).setup();
		hello.get().findViewById(R.id.hello_goCamera).performClick();
		// The welcome screen is stopped here so that the restart at the end runs its restart path.
		hello.pause().stop();
		TakePhotoActivity camera = AppTesting.next(TakePhotoActivity.class);
		View offer = camera.findViewById(R.id.takephoto_youhui);
		assertFalse(camera.findViewById(R.id.takephoto_youhuiPic).isShown());
		// The offer picture starts hidden and is expected to show once 1600 ms of looper time has
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertTrue(camera.findViewById(R.id.takephoto_youhuiPic).isShown());
		// Tapping the offer hides it after its animation. The fresh camera opened by the retake
		// below must keep it gone, so the dismissal outlives a single activity.
		offer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, offer.getVisibility());

		shoot(camera);
		SubmitRegisterActivity submit = AppTesting.next(SubmitRegisterActivity.class);
		// Shooting finishes the camera. The picture reaches the submit screen as a file path in
		// the uriStr extra.
		assertTrue(camera.isFinishing());
		assertTrue(((ImageView) submit.findViewById(R.id.cameraimage)).getDrawable() instanceof BitmapDrawable);
		// Retake returns to a new camera. The second shot's file is the one later compared with
		// the uploaded bytes.
		submit.findViewById(R.id.retakephone).performClick();
		camera = AppTesting.next(TakePhotoActivity.class);
		assertEquals(View.GONE, camera.findViewById(R.id.takephoto_youhui).getVisibility());
		shoot(camera);
		submit = AppTesting.next(SubmitRegisterActivity.class);
		byte[] picture = Files.readAllBytes(new File(submit.getIntent().getStringExtra("uriStr")).toPath());

		submit.findViewById(R.id.submit).performClick();
		// The success dialog is read at once, while the upload is only awaited afterwards, so the
		// dialog does not wait for the server.
		AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("提交成功，请等待审核", shadowOf(told).getTitle());
		final JSONArray uploads = server.data.getJSONArray("uploads");
		// The card is expected at index 1, so the server's data must start with exactly one
		// upload.
		AppTesting.until(() -> uploads.length() == 2);
		JSONObject card = uploads.getJSONObject(1);
		assertEquals("860000000000002", card.getString("deviceToken"));
		assertEquals("pending", card.getString("review"));
		// server.picture returns the stored bytes for an uploadId, so the file must arrive byte
		// for byte.
		assertArrayEquals(picture, server.picture(card.getString("uploadId")));
		// The looper must idle for the button's handler to run and finish the submit screen.
		told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(submit.isFinishing());

		// Restarting the stopped welcome screen must show the intro: the animation background
		// colour and the first animation view.
		hello.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hello.get().getResources().getColor(R.color.animationbg),
				((ColorDrawable) hello.get().findViewById(R.id.hello_rela).getBackground()).getColor());
		assertTrue(hello.get().findViewById(R.id.animview1).isShown());
	}

	@Test
	public void aCardTheReviewersTurnedDownIsToldOnTheWelcomeScreen() throws Exception {
		HotelServer server = AppTesting.server();
		device("860000000000001");
		// U01 is marked failed before HelloActivity is built, so the check the activity makes at
		// start must find one failed card.
		server.setCardReview("U01", "failed");

		HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
		// The notice depends on a request, so the test waits until any dialog exists before
		// reading it.
		AppTesting.until(() -> ShadowDialog.getLatestDialog() != null);

		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("您有1张名片未通过审核，请重新拍摄上传",
				((TextView) notice.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void aShotTheStorageCannotKeepIsToldOnTheCamera() throws Exception {
		AppTesting.server();
		device("860000000000002");
		// Strict decoding is turned back on after device(), so the shadow camera's bytes are not
		// accepted as a picture.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// A directory is created at the path where the shot's file goes, so saving the picture
		// fails there. The finally block removes the directory so other tests can write the file.
		File taken = new File(FileUtil.CACHE_FOLDER, "bingdianlogin.jpg");
		taken.delete();
		assertTrue(taken.mkdirs());
		try {
			TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
			shoot(camera);
			// The failure shows as a toast, the camera stays open, and the app starts no other
			// activity.
			assertEquals("请检查您的SD卡是否正确安装", ShadowToast.getTextOfLatestToast());
			assertFalse(camera.isFinishing());
			assertNull(shadowOf(BravaNorApp.getInstance()).getNextStartedActivity());
		} finally {
			taken.delete();
		}
	}

	/** The device's own id, and an SD card with room for the picture. */
	private static void device(String id) {
		// The GetFailedNameCards model from ModelFactory keeps its own TelephonyManager from
		// getTm(). Setting only the system service would not reach it.
		shadowOf((TelephonyManager) BravaNorApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
		shadowOf(((GetFailedNameCards) ModelFactory.build(ModelFactory.HHE_GetFailedNameCards)).getTm()).setDeviceId(id);
		// Mounted storage lets the picture be saved. Invalid image data is allowed so the shadow
		// camera's bytes decode to a bitmap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowBitmapFactory.setAllowInvalidImageData(true);
	}

	/** The camera's surface comes up, the person presses the shutter and the camera focuses. */
	private static void shoot(TakePhotoActivity screen) {
		CameraPreview preview = (CameraPreview) screen.findViewById(R.id.cameraPreview);
		// Robolectric's SurfaceView has no real surface, so the callbacks registered on its fake
		// holder are called by hand to start the preview.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The change is reported with format 0 and the view's own width and height.
		holder.emitSurfaceChanged(0, preview.getWidth(), preview.getHeight());
		// The camera is read from CameraPreview's private field named camera, so renaming that
		// field breaks this helper.
		Camera camera = ReflectionHelpers.getField(preview, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(ImageFormat.JPEG, camera.getParameters().getPictureFormat());
		screen.findViewById(R.id.takepotobtn).performClick();
		// The shutter only asks for focus. The picture is taken when the focus callback reports
		// success.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
	}
}
