/*
 * Hosts the home menu: a ring image with a rotating carousel of menu buttons, sized either from
 * the root's measured width (square mode, login text shown) or to the screen width (login text
 * hidden). Carousel clicks on OhImageButton children are forwarded to a FlippingViewListener as
 * onItemSelected, and the first portrait size change is reported once through onSizeChanged2. The
 * square-mode flag comes from a styled attribute and must be read before initViews, because the
 * sizing, the login text and the adapter all depend on it. hideCarousel and showCarousel animate
 * the ring and carousel together.
 */
package com.gt.citic.item;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.ResourceIds;
import com.gt.citic.adapter.HomeMenuAdapter;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhImageButton;
import lib.gt.view.OhTextView;

public class ItemFlippingView extends LinearLayout implements CarouselRotate.OnItemClickListener {

	private final String tag = "ItemFlippingView";

	/**
	 * Callback contract: onSizeChanged2 gets this view's size plus its top and left within the
	 * parent, at most once per instance; onItemSelected gets the clicked carousel position.
	 */
	public interface FlippingViewListener {
		public void onSizeChanged2(int w, int h, int top, int left);

		public void onItemSelected(int pos);
	}

	private OhTextView loginText;
	private ImageView cycleView;
	private HomeMenuAdapter carouselAdapter;
	private CarouselRotate carousel;
	private FlippingViewListener flippingListener;
	private View rootView;
	private int centerX;
	private int centerY;
	/**
	 * Once true it is never reset, so later resizes and rotations are not reported.
	 */
	private boolean sizeNotified = false;
	private boolean squareMode = false;

	public ItemFlippingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_flipping_view, this);
		// The attribute at index 0 of the ItemFlippingView styleable sets square mode, defaulting
		// to false; the array is recycled once read.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ItemFlippingView);
		squareMode = mTypedArray.getBoolean(0, false);
		mTypedArray.recycle();
		// loginText must be found before initViews, which sets its visibility.
		loginText = (OhTextView) view.findViewById(R.id.item_home_flipping_view_loginTxt);
		initViews();
	}

	private void initViews() {
		rootView = findViewById(R.id.item_home_flipping_root);
		carousel = (CarouselRotate) findViewById(R.id.item_home_flipping_view_carousel_view);
		ViewGroup.LayoutParams lp = rootView.getLayoutParams();
		if (squareMode) {
			// The root's width is not known until layout, so a one-shot pre-draw listener removes
			// itself, then sizes the ring and carousel to 75% of that width (a 480px root gives
			// 360px squares), requests a new layout, and returns false to cancel this frame so the
			// next one uses the new sizes.
			rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					rootView.getViewTreeObserver().removeOnPreDrawListener(this);
					int width = rootView.getMeasuredWidth();

					int size = (int) (width * 0.75);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cycleView.getLayoutParams();
					lp.height = size;
					lp.width = size;

					RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) carousel.getLayoutParams();
					lp2.height = size;
					lp2.width = size;
					rootView.requestLayout();
					return false;
				}
			});
			loginText.setVisibility(View.VISIBLE);
		} else {
			// Without square mode the root becomes a square whose side is the screen width.
			lp.height = lp.width = ScreenUtils.getScreenWidth(getContext());
			loginText.setVisibility(View.GONE);
		}
		rootView.setLayoutParams(lp);

		cycleView = (ImageView) findViewById(R.id.item_home_flipping_view_cycle);
		carousel = (CarouselRotate) findViewById(R.id.item_home_flipping_view_carousel_view);

		// The adapter also receives the square-mode flag.
		carouselAdapter = new HomeMenuAdapter(getContext(), squareMode);
		carousel.setAdapter(carouselAdapter);
		carousel.setOnItemClickListener(this);
	}

	/**
	 * The ring shrinks while the carousel fades out; the carousel is set GONE only in
	 * onAnimationEnd so the fade stays visible, and clearAnimation drops the finished animation.
	 */
	public void hideCarousel() {
		cycleView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_small));
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_hide);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				carousel.setVisibility(View.GONE);
				carousel.clearAnimation();
			}
		});
		carousel.startAnimation(animation);
	}

	public void showCarousel() {
		// The carousel is made visible before its fade-in starts so the animation can be seen.
		carousel.setVisibility(View.VISIBLE);
		cycleView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_big));
		carousel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_show));
	}

	@Override
	public void onItemClick(View parent, int position, ViewParent activity) {
		// Only clicks whose view is an OhImageButton are forwarded; the third argument is ignored.
		if (parent instanceof OhImageButton) {
			if (flippingListener != null) {
				flippingListener.onItemSelected(position);
			}
		}
	}

	public void stopButtonAnimations() {
		if (carousel != null) {
			for (int index = 0; index < carousel.getChildCount(); index++) {
				// Every carousel child is cast to OhImageButton, so any other child type would
				// throw ClassCastException here.
				OhImageButton button = (OhImageButton) carousel.getChildAt(index);
				if (button != null) {
					button.resetText();
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Reports only in portrait; if no listener is set yet, the report waits for a later
		// portrait size change.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (flippingListener != null && !sizeNotified) {
				flippingListener.onSizeChanged2(w, h, getTop(), getLeft());
				sizeNotified = true;
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setFlippingViewListener(FlippingViewListener flippingListener) {
		this.flippingListener = flippingListener;
	}

	public void setCenter(int centerX, int centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		// Draws a 10px-radius circle with a default Paint at the point set by setCenter; children
		// are drawn after onDraw and can cover it.
		canvas.drawCircle(centerX, centerY, 10, p);
		super.onDraw(canvas);
	}

	public void clearLoginText() {
		loginText.resetText();
	}

	public void setLoginTxtOnClickListener(OnClickListener l) {
		loginText.setOnClickListener(l);
	}
}
