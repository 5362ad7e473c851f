package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.gt.citic.AppTestBase;

import org.robolectric.util.ReflectionHelpers;

/**
 * What the README's start commands share (the stand-in server comes from AppTestBase): the looper,
 * and the screen written as a PNG under target/ with the texts on it printed.
 */
abstract class AppStart extends AppTestBase {

	/** Runs the main looper, letting background work of the app post its results, for about the given time. */
	protected void run(long millis) throws InterruptedException {
		// Each pass sleeps 10 ms of real time so background threads can post, then moves the
		// looper clock 50 ms; run(3000) is 60 passes, about 600 ms real and 3000 ms looper time.
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	protected void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Drawn as a device's frame is: each animation at the frame's time (the attach info's drawing
		// time, which no frame sets here).
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", AnimationUtils.currentAnimationTimeMillis());
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target/" + name + ".png");
		// This creates target/ when it does not exist yet.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + root.getWidth() + "x"
				+ root.getHeight() + " px), screen written to " + png.getPath());
		printTexts(root);
	}

	private void printTexts(View view) {
		// isShown also checks the ancestors, so hidden branches are skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Text views with empty text print nothing.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
