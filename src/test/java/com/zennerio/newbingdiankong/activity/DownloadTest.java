package com.zennerio.newbingdiankong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.util.GetLocationInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import stub.AppStart;
import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void aNewerVersionIsAskedForDownloadedAndHandedToTheInstaller() throws Exception {
		HotelServer server = AppTesting.server();
		server.setVersionCode(2);
		// This static flag is shared across tests, so it is cleared first. Otherwise the wait
		// below could pass on a stale true.
		MainActivity.isNeedUpdate = false;
		AppStart.launch(HelloActivity.class, null);
		AppTesting.until(() -> MainActivity.isNeedUpdate);
		AppTesting.login(AppTesting.MEMBER);
		// These statics are set as the other main-screen tests set them before building
		// MainActivity.
		HelloActivity.isCompleteLocation = true;
		GetLocationInfo.cityModelOfLocation = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("酒店控有更新，是否升级", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the prompt finishes the main screen, and the next started activity must be
		// Download.
		AppTesting.until(main::isFinishing);
		Intent started = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertEquals(Download.class.getName(), started.getComponent().getClassName());
		ActivityController<Download> controller = Robolectric.buildActivity(Download.class, started);

		// Download ends the app with System.exit once it has handed the file on; here that is refused.
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check is allowed, so only the exit is refused.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The exit may come during setup or while the looper runs. until with a false
			// condition can only end by throwing, so a timeout fails as an AssertionError rather
			// than the expected SecurityException.
			assertEquals("exit 0", assertThrows(SecurityException.class, () -> {
				controller.setup();
				AppTesting.until(() -> false);
			}).getMessage());
		} finally {
			// Cleared in finally so the refusing manager never outlives this test, even when an
			// assertion fails.
			System.setSecurityManager(null);
		}
		Download download = controller.get();
		File apk = new File(download.getFilesDir(), "BravaNorKong.apk");
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stand-in package, versionCode 2"));
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.pbDownload);
		// The bar's maximum equals the file size, so progress is counted in bytes and a finished
		// download has progress equal to max.
		assertEquals(apk.length(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals("100%", ((TextView) download.findViewById(R.id.txtShow)).getText().toString());
		// The installer is asked through ACTION_VIEW on a file URI with the Android package MIME
		// type.
		Intent install = shadowOf(BravaNorApp.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aPackageSentWithoutItsLengthIsToldAsFailed() throws Exception {
		AppTesting.server().chunked = true;
		Robolectric.buildActivity(Download.class).setup();
		AppTesting.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您的网络可能有问题，请检查网络配置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
