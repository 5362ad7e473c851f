/*
 * Slides a view in a LinearLayout open or shut by animating its bottom margin and requesting a
 * layout on each frame. The constructor fixes the start and end margins and makes the view
 * visible. The last frame snaps to the end margin and hides the view if it was visible at
 * construction.
 */
package com.gt.citic.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends Animation {

	private final String tag = "ExpandAnimation";
	private View view;
	private LinearLayout.LayoutParams layoutParams;
	private int startMargin, endMargin;
	private boolean wasVisible = false, finished = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		wasVisible = view.getVisibility() == View.VISIBLE;
		this.startMargin = layoutParams.bottomMargin;
		// A zero margin means the view is showing, so it slides up by its own height. For a height
		// of 200 the end is -200, and at half time the margin is -100.
		this.endMargin = this.startMargin == 0 ? 0 - view.getHeight() : 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		if (interpolatedTime < 1f) {
			layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
			view.requestLayout();
		} else if (!finished) {
			layoutParams.bottomMargin = endMargin;
			view.requestLayout();
			if (wasVisible) {
				view.setVisibility(View.GONE);
			}
			finished = true;
		}
	}
}
