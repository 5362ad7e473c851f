/*
 * Passes each tagged message straight to android.util.Log at debug, info, verbose or error level,
 * adding no filtering or formatting.
 */
package com.app.log;

import android.util.Log;

/**
 * Tagged logging to logcat.
 */
public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

}
