/*
 * Keeps the application as a static instance and loads the city data when the process starts,
 * before any activity runs.
 */
package com.zennerio.newbingdiankong.controller;

import android.app.Application;

import com.zennerio.newbingdiankong.util.CommonData;

public class BravaNorApp extends Application {
	private static BravaNorApp instance;

	public static BravaNorApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CommonData.loadCities(this);
	}
}
