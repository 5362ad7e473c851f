/*
 * Static debug logger: logInfo writes to logcat when logging is enabled, and appends a timestamped
 * line to log.txt under logDirectory only when file logging is on as well.
 */
package lib.gt.analytics;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class FileLogger {
	private static boolean logEnabled = false;
	private static boolean fileLoggingEnabled = false;
	public static String logDirectory = "/sdcard/CommonTools";

	public static void logInfo(String tag, String msg) {
		if (logEnabled) {
			Log.i(tag, msg);
			logToFile(tag, msg);
		}
	}

	public static void logToFile(String tag, String data) {
		writeLogEntry(tag, "log.txt", data);
	}

	public static void writeLogEntry(String tag, String path, String data) {
		try {
			if (logEnabled && fileLoggingEnabled) {

				String timeStamp = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(new Date());

				// Each entry reads "[yyyy-MM-dd HH:mm:ss - tag]message" plus a newline, with no
				// space before the message.
				data = "[" + timeStamp + " - " + tag + "]" + data + "\n";

				writeFile(logDirectory + "/" + path, data);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void writeFile(String path, String value) {
		OutputStreamWriter fstream = null;
		try {
			File file = new File(path);

			if (!file.exists()) {
				// Parent directories are made on first write; the file is opened in append mode as
				// UTF-8 and closed in finally, and failures are only printed.
				file.getParentFile().mkdirs();
			}
			fstream = new OutputStreamWriter(new FileOutputStream(path, true),
					"UTF8");
			fstream.write(value);
			fstream.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	public static void setLogEnabled(boolean enabled) {
		FileLogger.logEnabled = enabled;
	}

}
