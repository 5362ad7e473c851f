package com.gt.citic.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.gt.citic.AppTestBase;
import com.gt.citic.tablet.activity.TabletMainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Shared setup of the tablet tests: a large landscape screen and the tablet shell with its home
 * page.
 */
@Config(qualifiers = "en-rUS-w1280dp-h800dp-land-mdpi")
public abstract class TabletTestBase extends AppTestBase {

	@Before
	public void grantPermissions() {
		// granted, so the shell shows no permission tip over the pages
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void endMenuTimers() throws Exception {
		// it ends here, so its close runs in this test and not in the next test's setup
		awaitMenuClose();
	}

	/**
	 * Waits for the side menu's auto-close thread (about two seconds of real time after the menu
	 * was used) and runs the close it posts; the menu then slides shut for 500 ms.
	 */
	protected void awaitMenuClose() throws Exception {
		// The thread is found by its class name because the test holds no reference to it. Joining
		// every match also covers several threads started by repeated menu use.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals(TabletMainActivity.class.getName() + "$AutoCloseThread")) {
				t.join();
			}
		}
		// Runs the close that the thread posted, without moving the clock on.
		idleFor(0);
	}

	/** Starts the tablet shell on its home page. */
	protected TabletMainActivity startShell() {
		TabletMainActivity activity = Robolectric.buildActivity(TabletMainActivity.class).setup().get();
		// 500 ms lets the home page finish loading before the tests read it.
		idleFor(500);
		return activity;
	}

	/** Opens a section through its side-menu cell. */
	protected void openSection(TabletMainActivity shell, int cellId) {
		click(shell.findViewById(cellId));
		idleFor(600);
	}

	/** Whether the view lies across the screen's width, not cut at its left or right edge. */
	protected static boolean withinScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Both edges must lie on screen. For example, x = 1200 with width 100 on a 1280-wide root
		// ends at 1300, so the view counts as cut.
		return at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth();
	}

	/** The first fragment of the given type anywhere under the manager. */
	protected static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		// Depth first: a fragment is checked before its children, and the whole subtree of one
		// fragment before the next fragment. Returns null when nothing matches.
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
