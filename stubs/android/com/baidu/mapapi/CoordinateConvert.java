/*
 * Plain stand-in of the Baidu map SDK (com.baidu.mapapi), written for this project with only the
 * members the app calls. A map renderer is not rebuilt: no tiles are drawn. It is not the SDK.
 */
package com.baidu.mapapi;

import android.os.Bundle;

/** Converts a GCJ-02 point to Baidu's BD-09 coordinates, handed over in a Bundle. */
public class CoordinateConvert {

	public static Bundle fromGcjToBaidu(GeoPoint point) {
		double x = point.getLongitudeE6() / 1e6, y = point.getLatitudeE6() / 1e6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
		Bundle bundle = new Bundle();
		bundle.putInt("x", (int) ((z * Math.cos(theta) + 0.0065) * 1e6));
		bundle.putInt("y", (int) ((z * Math.sin(theta) + 0.006) * 1e6));
		return bundle;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint(bundle.getInt("y"), bundle.getInt("x"));
	}
}
