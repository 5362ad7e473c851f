package com.app.cache;

import android.content.Context;

import java.io.File;

/**
 * Files under the app's cache directory.
 */
public class FileUtil {

	/**
	 * Absolute path of a file under the cache directory, for example "Cache_XML/a.xml"; its
	 * folder is created when missing.
	 */
	public static String getCacheFilePath(String relativePath, Context context) {
		// The relative path may contain folders; they are resolved under the cache directory.
		File file = new File(context.getCacheDir(), relativePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * False for a null path, a missing file or a failed delete.
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

}
