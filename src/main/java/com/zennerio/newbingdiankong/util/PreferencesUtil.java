/*
 * Reads and writes typed values by key in one private SharedPreferences file named by FILE_NAME,
 * fetched from the application instance on each call.
 */
package com.zennerio.newbingdiankong.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennerio.newbingdiankong.controller.BravaNorApp;

/**
 * The app's stored settings, in one preferences file of the application.
 */
public class PreferencesUtil {
	private static final String FILE_NAME = "zennerio";

	private static SharedPreferences getPreferences() {
		return BravaNorApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveStringData(String key, String value) {
		// commit writes to disk before returning, so each save blocks the calling thread; its
		// success result is dropped.
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue when the key is absent; reading a key stored as another type throws
	 * ClassCastException.
	 */
	public static String getStringData(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void saveBooleanData(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanData(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void saveIntData(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static int getIntData(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void saveLongData(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	public static long getLongData(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}
}
