package com.gt.citic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.gt.citic.api.ApiManager;
import com.gt.citic.support.WatchListManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * What the phone and tablet tests share: the stand-in server behind the app's server setting, the
 * app's singletons bound to this test's application, and running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		// Cleared again in stopServer, so a later test does not reach a server that has stopped.
		System.setProperty("citic.server", server.baseUrl());
		// The app's singletons outlive the test that made them: they are bound to this test's
		// application, as in a real process with one application (the market flag is read there).
		CiticApplication app = (CiticApplication) RuntimeEnvironment.getApplication();
		clear(ApiManager.class);
		ApiManager.init(app);
		clear(WatchListManager.class);
		WatchListManager.initialize(app);
	}

	/**
	 * Nulling the static field named "instance" makes the next init build a new object. Both
	 * classes must keep that exact field name, or every test's setup throws NoSuchFieldException.
	 */
	private static void clear(Class<?> singleton) throws Exception {
		Field instance = singleton.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stopServer() {
		System.clearProperty("citic.server");
		server.stop();
		// the image loader is one more singleton of the process: its memory cache would hand the
		// next test's views the pictures at once, before they are laid out
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** How many 75 ms steps waitUntil gives the condition. */
	protected int waitSteps() {
		// With a 25 ms sleep and 50 ms of looper time per step, 200 steps give about 15 s before
		// the test fails.
		return 200;
	}

	/** Runs the main looper (posted work, animations) for the given time. */
	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (background tasks post their results). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < waitSteps(); i++) {
			if (condition.call()) {
				return;
			}
			// The sleep gives background threads real time. idleFor then runs the results they
			// posted to the main looper.
			Thread.sleep(25);
			idleFor(50);
		}
		fail("condition not reached");
	}

	protected void click(View v) {
		v.performClick();
		// Runs the work the click posted before the caller checks anything.
		idleFor(100);
	}
}
