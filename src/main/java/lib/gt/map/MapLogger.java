package lib.gt.map;

import android.util.Log;

/**
 * Static logger of the map classes; nothing is written until MapSettings.configure(true).
 */
class MapLogger {
	/**
	 * Static, so one switch covers every map class in the process until it is set again.
	 */
	private static boolean logEnabled = false;

	public static void info(String tag, String msg) {
		if (logEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (logEnabled) {
			Log.w(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (logEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void setLogEnabled(boolean enabled) {
		MapLogger.logEnabled = enabled;
	}
}
