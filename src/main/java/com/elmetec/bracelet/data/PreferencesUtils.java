/*
 * Thin static wrapper over one private SharedPreferences file. Every read opens the file by
 * PREFERENCE_NAME, and every write is its own edit, committed at once, so a value written by one
 * call is seen by the next read. Callers pass the key and their own default, except in the
 * two-argument getString.
 */
package com.elmetec.bracelet.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the bracelet's settings and sync marks (targets, heart-rate mode, alarm,
 * bound device address, last stored data times), all kept in one private preferences file.
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "bracelet_preferences";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// The bound address is compared with equals() by its readers, so "not set" is "".
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes to disk before returning, so each put costs a file write on the calling
		// thread, and storing several values in a row means several writes.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
