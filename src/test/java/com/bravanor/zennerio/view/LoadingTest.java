package com.bravanor.zennerio.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.AppTesting;
import com.zennerio.newbingdiankong.activity.HelloActivity;
import com.zennerio.newbingdiankong.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppStart;
import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Test
	public void theLauncherAsksTheVersionAndReachesTheWelcomeScreenWithItsButtons() throws Exception {
		HotelServer.start().reset();
		HotelServer.start().setVersionCode(2);
		MainActivity.isNeedUpdate = false;

		Activity welcome = AppStart.launch(HelloActivity.class, null);

		assertTrue(welcome.findViewById(R.id.hello_goCamera).isShown());
		assertTrue(welcome.findViewById(R.id.hello_goLogin).isShown());
		// AppTesting.until runs the main looper while it waits, so the version answer posted there
		// can set the flag.
		AppTesting.until(() -> MainActivity.isNeedUpdate);
		MainActivity.isNeedUpdate = false;
	}
}
