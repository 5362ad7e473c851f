package start;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the phone program: TabActivity on a phone screen, past the intro video to the home screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rUS-w360dp-h640dp-port-xhdpi")
public class PhoneStart extends AppStart {

	@Test
	public void start() throws Exception {
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.PageTab_videoLayout)).getChildAt(0);
		// The completion listener is called directly to leave the intro video, the first child of
		// that layout, and move on to home.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// This gives the home screen's background loading time to post its results before the
		// capture.
		run(3000);
		show(activity, "phone");
	}
}
