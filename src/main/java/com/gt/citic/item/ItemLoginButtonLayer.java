/*
 * Holds one ShakeLoginButton in an absolute layout and moves it between an anchor point and the
 * layer's lower-right corner. setAnchorPosition centres and shows the button at a point. animateTo
 * slides it to an expanded or docked corner position and returnToAnchor slides it back; both are
 * ignored while an animation runs. scaleDown and scaleUp then shift a docked button between its
 * target and the corner, guarded by the state field. The AnimationStateListener receives the state
 * each slide started with.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.gt.citic.R;

public class ItemLoginButtonLayer extends AbsoluteLayout
{
	/**
	 * Instance constants compared only against each other; state starts at STATE_IDLE.
	 */
	public final int STATE_IDLE = 111;
	public final int STATE_DOCKED = 222;
	public final int STATE_EXPANDED = 333;
	public final int STATE_MOVED = 444;

	private ShakeLoginButton loginButton;

	private LayoutParams layoutParams;

    /**
     * Button scale away from the anchor: 0.8 means 80% of full size.
     */
    private float scale;

	/**
	 * Set when animateButton starts and cleared when its translation ends; while true, animateTo
	 * and returnToAnchor do nothing.
	 */
	private boolean animating;

	private int state;

    private int anchorX;
	private int anchorY;
    private int buttonWidth;
    private int buttonHeight;
	/**
	 * Last destination from animateTo, used as the start of returnToAnchor and by scaleDown and
	 * scaleUp; both are 0 until animateTo runs.
	 */
	private int targetX;
	private int targetY;
	private AnimationStateListener animationListener;

	public interface AnimationStateListener
	{
		public void onAnimationFinished(int state);
	}

	public ItemLoginButtonLayer(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
        scale=0.8f;
        animating = false;
		state = STATE_IDLE;

		initButton();
	}

	private void initButton()
	{
		loginButton = new ShakeLoginButton(getContext());
        buttonWidth =getResources().getDimensionPixelSize(R.dimen.home_login_btn_width);
        buttonHeight =getResources().getDimensionPixelSize(R.dimen.home_login_btn_height);

		layoutParams = new LayoutParams(buttonWidth, buttonHeight, 0, 0);
		loginButton.setLayoutParams(layoutParams);
		loginButton.setVisibility(View.INVISIBLE); // hide button. Will be shown again upon first call of placeButton
		
		addView(loginButton);
	}

	public void setAnchorPosition(int x, int y)
	{
		// Turns a centre point into the top-left corner: x = 500 with a 200 px wide button gives
		// anchorX = 400.
		anchorX = x - buttonWidth / 2;
		anchorY = y - buttonHeight / 2;
		
		placeButton(anchorX, anchorY);
	}

	public void placeButton(int x, int y)
	{
		if (layoutParams == null || loginButton == null)
		{
			return;
		}

        layoutParams.x = x;
        layoutParams.y = y;
		loginButton.setLayoutParams(layoutParams);
		loginButton.setVisibility(View.VISIBLE);
	}

	public void returnToAnchor()
	{
		if (!animating)
		{
			// Set before animating so the listener and shake receive STATE_IDLE.
			state = STATE_IDLE;
			
			animateButton(targetX, anchorX, targetY, anchorY);
		}
	}

	public void animateTo(boolean expanded)
	{
		if (!animating)
		{
			Rect rectangle = new Rect();
			getGlobalVisibleRect(rectangle);

			state = (expanded ? STATE_EXPANDED : STATE_DOCKED);

			// Docked positions keep two thirds of the button inside the layer: a 150 px wide
			// button gives offsetX 100, so targetX = right - 100; expanded puts the top-left
			// exactly at the corner.
			int offsetX = (int) (expanded ? 0 : buttonWidth / 1.5f);
			int offsetY = (int) (expanded ? 0 : buttonHeight / 1.5f);

            targetX = rectangle.right - offsetX;
            // x uses the global right edge directly, while y subtracts the global top to become
            // relative to the layer: top 100, bottom 900 and a docked 120 px tall button give 900
            // - 80 - 100 = 720.
            targetY = rectangle.bottom - offsetY - rectangle.top;

			animateButton(anchorX, targetX, anchorY, targetY);
		}
	}

	/**
	 * Sets the layout position to the end point at once, then translates from the start offset
	 * back to zero so the button appears to slide. Moving right shrinks it from full size to
	 * scale; any other move grows it back. fillAfter keeps the end scale, and the set's 750 ms
	 * duration applies to both parts.
	 */
	private void animateButton(int x1, int x2, int y1, int y2)
	{
		if (loginButton != null && !animating)
		{
			animating = true;
			
			// Captured at start so the listener reports the state this slide began with even if
			// state changes before it ends.
			final int currentState = state;
			final AnimationStateListener listener = animationListener;
			final ShakeLoginButton button = loginButton;
			
			loginButton.clearAnimation();

			LayoutParams params = (LayoutParams) loginButton.getLayoutParams();

			if (params != null)
			{
                params.x = x2;
                params.y = y2;

                loginButton.setLayoutParams(params);
			}
			
			ScaleAnimation scaleAnimation;
			
			if (x2 - x1 > 0)
			{
				scaleAnimation = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
			else
			{
				scaleAnimation = new ScaleAnimation(scale, 1, scale, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}

			TranslateAnimation translateAnimation = new TranslateAnimation(x1 - x2, 0, y1 - y2, 0);
			
			AnimationSet animationSet = new AnimationSet(false);
			
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);
			
			animationSet.setFillAfter(true);
			animationSet.setDuration(750);
			
			// The translation's end marks the end of the slide, when the listener is told and new
			// slides are accepted again.
			translateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					if (listener != null)
					{
						listener.onAnimationFinished(currentState);
					}
					
					animating = false;
				}
			});
			
			loginButton.startAnimation(animationSet);
			
			// Passes whether this slide returns to the anchor.
			loginButton.shake(currentState == STATE_IDLE);
		}
	}

	/**
	 * Only from STATE_DOCKED: moves the button to the layer's global bottom-right corner in a 100
	 * ms slide at constant reduced scale, without checking animating, and sets STATE_MOVED.
	 */
	public void scaleDown()
	{
		if (state == STATE_DOCKED)
		{
			Rect globalRect = new Rect();
			getGlobalVisibleRect(globalRect);
			LayoutParams layoutParams = (LayoutParams) loginButton.getLayoutParams();
			if (layoutParams != null)
			{
                layoutParams.x = globalRect.right;
                layoutParams.y = globalRect.bottom;
				loginButton.setLayoutParams(layoutParams);
			}

			TranslateAnimation translateAnimation = new TranslateAnimation(targetX - globalRect.right, 0, targetY - globalRect.bottom, 0);
			ScaleAnimation scaleAnimation = new ScaleAnimation(scale,scale,scale,scale,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			loginButton.startAnimation(animationSet);
			state = STATE_MOVED;
		}
	}

	/**
	 * Reverse of scaleDown: only from STATE_MOVED, slides back to targetX and targetY and restores
	 * STATE_DOCKED.
	 */
	public void scaleUp()
	{
		if (state == STATE_MOVED)
		{
			Rect globalRect = new Rect();
			getGlobalVisibleRect(globalRect);
			LayoutParams layoutParams = (LayoutParams) loginButton.getLayoutParams();
			if (layoutParams != null)
			{
                layoutParams.x = targetX;
                layoutParams.y = targetY;
				loginButton.setLayoutParams(layoutParams);
			}
			
			TranslateAnimation translateAnimation = new TranslateAnimation(globalRect.right - targetX, 0, globalRect.bottom - targetY, 0);
			ScaleAnimation scaleAnimation = new ScaleAnimation(scale,scale,scale,scale,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			loginButton.startAnimation(animationSet);
			state = STATE_DOCKED;
		}
	}

	public void clearButtonAnimation()
	{
		if (loginButton != null)
		{
			loginButton.reset();
		}
	}

	/**
	 * Clicks go to the button, not to this layer.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		if (loginButton != null)
		{
			loginButton.setOnClickListener(listener);
		}
	}

	public void setAnimationListener(AnimationStateListener listener)
	{
		animationListener = listener;
	}

	public void resetButton()
	{
		clearButtonAnimation();
	}

	public ShakeLoginButton getLoginButton()
	{
		return loginButton;
	}

	public void showLoginButton()
	{
		if (loginButton != null)
		{
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the button in the layout at its current position.
	 */
	public void hideLoginButton()
	{
		if (loginButton != null)
		{
			loginButton.setVisibility(View.INVISIBLE);
		}
	}
}
