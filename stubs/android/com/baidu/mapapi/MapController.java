/*
 * Plain stand-in of the Baidu map SDK (com.baidu.mapapi), written for this project with only the
 * members the app calls. A map renderer is not rebuilt: no tiles are drawn. It is not the SDK.
 */
package com.baidu.mapapi;

/** Sets the MapView's zoom level and centre. */
public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public int setZoom(int zoom) {
		map.zoom = zoom;
		map.requestLayout();
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.requestLayout();
	}

	/**
	 * Jumps at once here; the SDK moves the map to the point with an animation.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
