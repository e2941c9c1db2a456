/*
 * Forwards error, info and warning messages to Android's Log only in debug mode.
 */
package com.mideto.skin.utils;

import android.util.Log;

import com.mideto.skin.SkinConfig;

public class SkinL {
	/**
	 * Read once at class load, so later changes to the debug setting have no effect here.
	 */
	private static final boolean DEBUG = SkinConfig.isDebug();

	public static void e(String tag, String message) {
		if (DEBUG) {
			Log.e(tag, message);
		}
	}

	public static void i(String tag, String message) {
		if (DEBUG) {
			Log.i(tag, message);
		}
	}

	public static void w(String tag, String message) {
		if (DEBUG) {
			Log.w(tag, message);
		}
	}
}
