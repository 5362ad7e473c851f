package com.gt.citic;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.gt.citic.activity.TabActivity;
import com.gt.citic.support.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Shared setup of the phone tests: a phone screen, and the start of TabActivity up to the home
 * screen.
 */
@Config(qualifiers = "en-rUS-w360dp-h640dp-port-xhdpi")
public abstract class PhoneTestBase extends AppTestBase {

	@Before
	public void resetFlags() {
		// process-wide switches outlive one test in the same sandbox
		Flags.isAnimating = false;
		Flags.carouselRotating = false;
	}

	@After
	public void english() {
		// the next test's application reads the stored language before its @Before runs
		WatchListManager.getInstance().setLanguage(AppConfig.Language.English);
	}

	/** The controller of the activity startHome started, to send the app to the background and back. */
	protected ActivityController<TabActivity> homeController;

	@Override
	protected int waitSteps() {
		return 400;
	}

	/** Starts TabActivity, lets the intro video end and runs the main looper for a second. */
	protected TabActivity startHome() {
		homeController = Robolectric.buildActivity(TabActivity.class).setup();
		TabActivity activity = homeController.get();
		VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.PageTab_videoLayout)).getChildAt(0);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		idleFor(1000);
		return activity;
	}
}
