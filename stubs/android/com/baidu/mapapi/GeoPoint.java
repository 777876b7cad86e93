/*
 * Plain stand-in of the Baidu map SDK (com.baidu.mapapi), written for this project with only the
 * members the app calls. A map renderer is not rebuilt: no tiles are drawn. It is not the SDK.
 */
package com.baidu.mapapi;

/** A point, latitude and longitude in millionths of a degree. */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
