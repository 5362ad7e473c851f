package com.gt.citic.tablet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.gt.citic.CiticApplication;
import com.gt.citic.api.ApiManager;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.tablet.activity.TabletMainActivity;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Shared setup of the tablet tests: the stand-in server, a large landscape screen and the tablet
 * shell with its home page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w1280dp-h800dp-land-mdpi")
public abstract class TabletTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		System.setProperty("citic.server", server.baseUrl());
		// granted, so the shell shows no permission tip over the pages
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		// The app's singletons outlive the test that made them: they are bound to this test's
		// application, as in a real process with one application (the market flag is read there).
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
		System.clearProperty("citic.server");
		server.stop();
	}

	/** Starts the tablet shell on its home page. */
	protected TabletMainActivity startShell() {
		TabletMainActivity activity = Robolectric.buildActivity(TabletMainActivity.class).setup().get();
		idleFor(500);
		return activity;
	}

	/** Runs the main looper (posted work, animations) for the given time. */
	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (background tasks post their results). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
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

	/** Opens a section through its side-menu cell. */
	protected void openSection(TabletMainActivity shell, int cellId) {
		click(shell.findViewById(cellId));
		idleFor(600);
	}

	/** The first fragment of the given type anywhere under the manager. */
	protected static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			T inner = find(f.getChildFragmentManager(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
