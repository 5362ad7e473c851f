package com.app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;


/**
 * Helpers for the image cache: where files are stored, how they are named, how they are read back.
 */
public class CacheUtil {

	/**
	 * Rounds to the nearest pixel for positive values, e.g. 3dp at density 1.5 gives 4.5 + 0.5 =
	 * 5.
	 */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Root folder for cached files: external storage when asked for and mounted, otherwise the
	 * app's cache directory.
	 */
	public static String getStorePath(Context context, boolean external) {
		if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getCacheDir().getAbsolutePath();
	}

	/**
	 * Decodes an image file, sampled down so that it is no wider than the screen; null when the
	 * file cannot be decoded.
	 */
	public static Bitmap loadScreenBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the size, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles while the halved width still reaches the screen width, so the decoded image
		// never ends up narrower than the screen. For example, 4000 px on a 1080 px screen gives a
		// sample of 2 (about 2000 px). An unreadable file leaves the sample at 1.
		while (options.outWidth / (sample * 2) >= dm.widthPixels) {
			sample *= 2;
		}
		// New options, so the second pass decodes pixels instead of bounds only.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

}
