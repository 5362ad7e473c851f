package com.gt.citic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.gt.citic.activity.TabActivity;
import com.gt.citic.api.ApiManager;
import com.gt.citic.support.WatchListManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Shared setup of the phone tests: the stand-in server, a phone screen, and the start of
 * TabActivity up to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp-port-xhdpi")
public abstract class PhoneTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		System.setProperty("citic.server", server.baseUrl());
		// process-wide switches and singletons outlive one test in the same sandbox: the singletons
		// are bound to this test's application, as in a real process with one application
		Flags.isAnimating = false;
		Flags.flagB = false;
		CiticApplication app = (CiticApplication) RuntimeEnvironment.getApplication();
		clear(ApiManager.class);
		ApiManager.init(app);
		clear(WatchListManager.class);
		WatchListManager.initialize(app);
	}

	private static void clear(Class<?> singleton) throws Exception {
		Field instance = singleton.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stopServer() {
		// the next test's application reads the stored language before its @Before runs
		WatchListManager.getInstance().setLanguage(AppConfig.Language.English);
		System.clearProperty("citic.server");
		server.stop();
	}

	/** Starts TabActivity, lets the intro video end and runs the main looper for a second. */
	protected TabActivity startHome() {
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		TabActivity activity = controller.get();
		VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.PageTab_videoLayout)).getChildAt(0);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		idleFor(1000);
		return activity;
	}

	/** Runs the main looper (posted work, animations) for the given time. */
	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (background tasks post their results). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
			idleFor(50);
		}
		fail("condition not reached");
	}

	protected void click(View v) {
		v.performClick();
		idleFor(100);
	}
}
