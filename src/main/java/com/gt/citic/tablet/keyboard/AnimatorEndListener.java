package com.gt.citic.tablet.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener for callers that act when an animation ends; the other callbacks do nothing
 * unless overridden.
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {

	@Override
	public abstract void onAnimationEnd(Animator animation);
}
