/*
 * Builds TabActivity on a landscape tablet screen and waits for it to start another activity. It
 * then builds TabletMainActivity from the intent that was started, runs it and shows it.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gt.citic.activity.TabActivity;
import com.gt.citic.tablet.activity.TabletMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the tablet program: TabActivity on a tablet screen, its logo and version check, then TabletMainActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rUS-w1280dp-h800dp-land-mdpi")
public class TabletStart extends AppStart {

	@Test
	public void start() throws Exception {
		TabActivity logo = Robolectric.buildActivity(TabActivity.class).setup().get();
		Intent next = null;
		// Runs at most 100 rounds of run(100), checking for a started intent after each one. The
		// loop stops at the first intent found.
		for (int i = 0; i < 100 && next == null; i++) {
			run(100);
			next = shadowOf(logo).getNextStartedActivity();
		}
		// If no intent came, show is still called on the logo screen before the AssertionError
		// fails the test.
		if (next == null) {
			show(logo, "tablet");
			throw new AssertionError("TabActivity did not open TabletMainActivity");
		}
		// Passing the captured intent gives TabletMainActivity any extras TabActivity put into it.
		TabletMainActivity main = Robolectric.buildActivity(TabletMainActivity.class, next).setup().get();
		run(3000);
		show(main, "tablet");
	}
}
