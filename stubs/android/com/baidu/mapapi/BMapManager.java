/*
 * Plain stand-in of the Baidu map SDK (com.baidu.mapapi), written for this project with only the
 * members the app calls. A map renderer is not rebuilt: no tiles are drawn. It is not the SDK.
 */
package com.baidu.mapapi;

import android.content.Context;

/** Holds the map engine's state: started or not. */
public class BMapManager {
	private boolean started;

	public BMapManager(Context context) {
	}

	/**
	 * Key unchecked and listener never called here; the SDK checks the key and tells the listener.
	 */
	public boolean init(String key, Object listener) {
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
	}
}
