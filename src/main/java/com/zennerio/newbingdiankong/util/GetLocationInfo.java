/*
 * Finds the device position through the Android LocationManager and maps it to the nearest city in
 * CommonData's city table, sending the caller's Handler empty message 20006 on success or 20005 on
 * any failure. startBaiduLocation tries cached fixes first, otherwise listens on every enabled
 * provider and arms a 15-second timeout on the main looper. The first fix or the timeout calls
 * stopBaiduLocation, which cancels both, so at most one message follows each start. Results stay
 * in the static lat, lon and cityModelOfLocation, shared by all instances.
 */
package com.zennerio.newbingdiankong.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.model.CityModel;

import java.util.List;

/**
 * 定位：取设备的位置，再在城市表中找出离它最近的城市。定位并找到城市后向handler发20006，否则发20005。
 */
public class GetLocationInfo {
	/** 设备的纬度、经度 */
	public static double lat;
	public static double lon;
	/** 定位到的城市 */
	public static CityModel cityModelOfLocation;

	/** 等待一次定位结果的最长时间 */
	private static final long TIMEOUT = 15000;

	private final Handler handler;
	private final LocationManager locationManager;
	private final Handler timeout = new Handler(Looper.getMainLooper());

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Stops every provider and the timeout before handling, so later fixes from other
			// providers send no second message.
			stopBaiduLocation();
			located(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable failed = new Runnable() {
		public void run() {
			stopBaiduLocation();
			handler.sendEmptyMessage(20005);
		}
	};

	public GetLocationInfo(Handler handler) {
		this.handler = handler;
		locationManager = (LocationManager) BravaNorApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 先用最近一次已知的位置，没有时请求一次定位
	 */
	public void startBaiduLocation() {
		try {
			List<String> providers = locationManager.getProviders(true);
			// Uses the first enabled provider that has any cached fix, whatever its age or
			// accuracy.
			for (String provider : providers) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					located(last);
					return;
				}
			}
			if (providers.isEmpty()) {
				handler.sendEmptyMessage(20005);
				return;
			}
			for (String provider : providers) {
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			}
			timeout.postDelayed(failed, TIMEOUT);
		} catch (SecurityException e) {
			// Thrown when location permission is missing; reported as a failure, like having no
			// provider.
			handler.sendEmptyMessage(20005);
		}
	}

	public void stopBaiduLocation() {
		timeout.removeCallbacks(failed);
		locationManager.removeUpdates(listener);
	}

	/** 定位到的城市名 */
	public String getAddress() {
		return cityModelOfLocation == null ? "" : cityModelOfLocation.getName();
	}

	private void located(Location location) {
		lat = location.getLatitude();
		lon = location.getLongitude();
		cityModelOfLocation = nearestCity(lat, lon);
		handler.sendEmptyMessage(cityModelOfLocation == null ? 20005 : 20006);
	}

	/**
	 * Scans only the letter lists, so each city is checked once; the strict < keeps the first of
	 * equal distances, and an empty table returns null, which located reports as 20005.
	 */
	private static CityModel nearestCity(double lat, double lon) {
		CityModel nearest = null;
		float nearestDistance = Float.MAX_VALUE;
		float[] distance = new float[1];
		for (List<CityModel> list : CommonData.letterLists()) {
			for (CityModel city : list) {
				Location.distanceBetween(lat, lon, Double.valueOf(city.getLat()), Double.valueOf(city.getLon()), distance);
				if (distance[0] < nearestDistance) {
					nearestDistance = distance[0];
					nearest = city;
				}
			}
		}
		return nearest;
	}
}
