package com.gt.citic.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {

	/**
	 * Writes everything the stream holds to the file, replacing it.
	 */
	public static void copy(InputStream in, File target) throws IOException {
		// FileOutputStream truncates an existing target. The input stream is never closed here;
		// closing it stays with the caller.
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} finally {
			// Runs even when a read or write throws, so the file handle is always released.
			close(out);
		}
	}

	/**
	 * Closes quietly; null is ignored.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
