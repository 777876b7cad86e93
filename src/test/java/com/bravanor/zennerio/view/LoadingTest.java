package com.bravanor.zennerio.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.HelloActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppStart;
import stub.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Test
	public void theLauncherReachesTheWelcomeScreenWithItsButtons() throws Exception {
		HotelServer.start().reset();

		Activity welcome = AppStart.launch(HelloActivity.class, null);

		assertTrue(welcome.findViewById(R.id.hello_goCamera).isShown());
		assertTrue(welcome.findViewById(R.id.hello_goLogin).isShown());
	}
}
