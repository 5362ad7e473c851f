package lib.gt.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import lib.gt.page.PageHostFragment;

/**
 * A bar of buttons that belongs to a page host. It inflates its own layout, sends clicks on the
 * registered buttons to onViewClicked, and slides buttons in and out. The host calls show() while
 * its stack can go back and hide() when it cannot, which shows or hides the back button.
 */
public abstract class ContainerView extends RelativeLayout implements View.OnClickListener {

	private static final long SLIDE_DURATION = 300;

	private PageHostFragment belongToContainerFragment;

	public ContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getResLayout() is called during construction, before a subclass's fields are set, so it
		// must return a fixed id.
		LayoutInflater.from(context).inflate(getResLayout(), this, true);
	}

	/**
	 * The layout inflated into this view.
	 */
	protected abstract int getResLayout();

	public void setBelongToContainerFragment(PageHostFragment fragment) {
		this.belongToContainerFragment = fragment;
	}

	/**
	 * Buttons that come and go with slideIn/slideOut.
	 */
	protected void registerSlideIds(int[] ids) {
		registerClicks(ids);
	}

	/**
	 * Buttons that stay in place.
	 */
	protected void registerFixedIds(int[] ids) {
		registerClicks(ids);
	}

	/**
	 * Both registration kinds end here. A null array is ignored, and ids not found in the inflated
	 * layout are skipped silently.
	 */
	private void registerClicks(int[] ids) {
		if (ids == null) {
			return;
		}
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	/**
	 * The back-button hooks are empty here, so show() and hide() do nothing unless a subclass
	 * overrides them.
	 */
	public void show() {
		showBackButton();
	}

	public void hide() {
		hideBackButton();
	}

	public void showBackButton() {
	}

	public void hideBackButton() {
	}

	/**
	 * Shows the view, sliding it in from the right when going forward, from the left otherwise.
	 */
	public void slideIn(View view, boolean goNext) {
		// Calling it on a view that is already visible does nothing, so the slide is not replayed.
		if (view == null || view.getVisibility() == View.VISIBLE) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		// X is a fraction of the view's own width: 1 starts one width to the right, -1 one width
		// to the left, and 0 is its place.
		view.startAnimation(slide(goNext ? 1 : -1, 0));
	}

	/**
	 * Hides the view, sliding it out to the left when going forward, to the right otherwise.
	 */
	public void slideOut(View view, boolean goNext) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The parent keeps drawing a child while it animates, so the slide still shows.
		view.startAnimation(slide(0, goNext ? -1 : 1));
		view.setVisibility(View.GONE);
	}

	/**
	 * Moves only horizontally; Y stays 0 from start to end.
	 */
	private Animation slide(float fromX, float toX) {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(SLIDE_DURATION);
		return anim;
	}

	@Override
	public void onClick(View v) {
		onViewClicked(v);
	}

	protected abstract void onViewClicked(View v);
}
