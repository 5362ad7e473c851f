/*
 * Shows the logo fading out over 2.5 seconds, then runs an upgrade check and opens the tablet main
 * screen once the check hides its progress dialog. onCreate starts the fade, the fade's end
 * listener creates and runs the task, and onDestroy detaches the listener and cancels both so no
 * check starts after the screen is gone.
 */
package com.gt.citic.tablet.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.gt.citic.R;
import com.gt.citic.activity.BaseFragmentActivity;
import com.gt.citic.task.CheckAndUpgradeTask;

public class TabletStartMainActivity extends BaseFragmentActivity {

	private ImageView logoView;
	private CheckAndUpgradeTask loadTask;
	private ObjectAnimator alphaAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Sets the layout
		setContentView(R.layout.tablet_page_start_main);

		logoView = (ImageView) findViewById(R.id.tablet_page_start_main_logoImgV);

		// Fades the logo from opaque to transparent over 2500 ms, so the check starts about 2.5
		// seconds after launch.
		alphaAnim = ObjectAnimator.ofFloat(logoView, "alpha", 1f, 0f);
		alphaAnim.setDuration(2500);
		alphaAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Any earlier task is cancelled before being replaced, so only one check runs at a
				// time.
				if (loadTask != null) {
					loadTask.cancel(true);
					loadTask = null;
				}

				loadTask = new CheckAndUpgradeTask(TabletStartMainActivity.this, true) {
					// Overriding hideProgressDialog makes the moment the task hides its dialog the
					// point where the main screen opens.
					@Override
					public void hideProgressDialog() {
						// Go to the tablet page
						Intent intent = new Intent(
								TabletStartMainActivity.this,
								TabletMainActivity.class);
						startActivity(intent);
					};
				};
				loadTask.execute();
			}
		});

		alphaAnim.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alphaAnim != null) {
			// Listeners are removed before cancel because cancel fires onAnimationEnd, which would
			// otherwise start a new check on a destroyed activity.
			alphaAnim.removeAllListeners();
			alphaAnim.cancel();
			alphaAnim = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

}
