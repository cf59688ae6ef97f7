/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.zalbevo.engine;

import android.util.Log;

public class Logg {
	private static final String TAG = "zalbevo";

	public static void e(final String pMessage) {
		Log.e(TAG, pMessage);
	}
}
