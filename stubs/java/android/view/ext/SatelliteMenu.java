// Stand-in for the satellite menu (android.view.ext.SatelliteMenu of android-satellite-menu, in the
// customised copy the project was built with, which adds a main-image listener and an animation
// listener): a main image at the bottom left; a tap on it opens or closes the menu, whose items
// stand on an arc around it, the first straight above it, the others on to the right, the last
// short of the horizontal (the app hangs each item's label under it). A tap on an item reports the
// item's id and closes the menu. No animation: each open or close ends at once. Item views carry
// their position (Integer) as tag and their text as content description. Layout attributes:
// ResourceIds.Styleable.SatelliteMenu.
package android.view.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gt.citic.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class SatelliteMenu extends FrameLayout {

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	/** Told of each tap on the main image, with the state the menu had before it. */
	public interface ImageMainListener {
		void onMainImageClick(boolean isOpen);
	}

	public interface SatelliteAnimationListener {
		/** After the menu opened or closed. */
		void onAnimationEnd();

		/** Once the opened menu is laid out, when the item views have their places. */
		void onItemsLayout();
	}

	private final ImageView mainImage;
	private final List<SatelliteMenuItem> menuItems = new ArrayList<SatelliteMenuItem>();
	private final List<View> itemViews = new ArrayList<View>();
	private final float totalSpacingDegree;
	private final int satelliteDistance;
	private final boolean closeOnClick;
	private boolean opened;
	private SateliteClickedListener itemClickedListener;
	private ImageMainListener imageMainListener;
	private SatelliteAnimationListener animationListener;

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SatelliteMenu);
		totalSpacingDegree = array.getFloat(ResourceIds.Styleable.SatelliteMenu_totalSpacingDegree, 90f);
		satelliteDistance = array.getDimensionPixelSize(ResourceIds.Styleable.SatelliteMenu_satelliteDistance,
				Math.round(100 * getResources().getDisplayMetrics().density));
		closeOnClick = array.getBoolean(ResourceIds.Styleable.SatelliteMenu_closeOnClick, true);
		int mainImageRes = array.getResourceId(ResourceIds.Styleable.SatelliteMenu_mainImage, 0);
		array.recycle();

		mainImage = new ImageView(context);
		mainImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageMainListener != null) {
					imageMainListener.onMainImageClick(opened);
				}
				setOpened(!opened);
			}
		});
		addView(mainImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (mainImageRes != 0) {
			setMainImage(mainImageRes);
		}
	}

	public void setMainImage(int resource) {
		mainImage.setImageResource(resource);
	}

	public void addItems(List<SatelliteMenuItem> items) {
		for (final SatelliteMenuItem item : items) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(item.imgResourceId);
			if (item.textResourceId != 0) {
				view.setContentDescription(getResources().getString(item.textResourceId));
			}
			view.setTag(Integer.valueOf(menuItems.size()));
			view.setVisibility(opened ? VISIBLE : INVISIBLE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickedListener != null) {
						itemClickedListener.eventOccured(item.getId());
					}
					if (closeOnClick) {
						setOpened(false);
					}
				}
			});
			menuItems.add(item);
			itemViews.add(view);
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		itemClickedListener = listener;
	}

	public void setImageMainListener(ImageMainListener listener) {
		imageMainListener = listener;
	}

	public void setAnimationListener(SatelliteAnimationListener listener) {
		animationListener = listener;
	}

	private void setOpened(boolean open) {
		opened = open;
		for (View view : itemViews) {
			view.setVisibility(open ? VISIBLE : INVISIBLE);
		}
		if (animationListener != null) {
			animationListener.onAnimationEnd();
		}
		if (open) {
			// told after the layout, not in it: the app moves its labels when told
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
					if (opened && animationListener != null) {
						animationListener.onItemsLayout();
					}
				}
			});
			requestLayout();
		}
	}

	/** Offset (right, up) of item i's centre from the main image's centre. */
	private int[] offset(int i) {
		double degree = totalSpacingDegree * (itemViews.size() - i) / itemViews.size();
		return new int[] { (int) Math.round(satelliteDistance * Math.cos(Math.toRadians(degree))),
				(int) Math.round(satelliteDistance * Math.sin(Math.toRadians(degree))) };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = mainImage.getMeasuredWidth();
		int height = mainImage.getMeasuredHeight();
		for (int i = 0; i < itemViews.size(); i++) {
			int[] offset = offset(i);
			View view = itemViews.get(i);
			width = Math.max(width, mainImage.getMeasuredWidth() / 2 + offset[0] + view.getMeasuredWidth() / 2);
			height = Math.max(height, mainImage.getMeasuredHeight() / 2 + offset[1] + view.getMeasuredHeight() / 2);
		}
		setMeasuredDimension(resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getMeasuredWidth()), widthMeasureSpec),
				resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getMeasuredHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int mainLeft = getPaddingLeft();
		int mainTop = bottom - top - getPaddingBottom() - mainImage.getMeasuredHeight();
		mainImage.layout(mainLeft, mainTop, mainLeft + mainImage.getMeasuredWidth(), mainTop + mainImage.getMeasuredHeight());
		int centerX = mainLeft + mainImage.getMeasuredWidth() / 2;
		int centerY = mainTop + mainImage.getMeasuredHeight() / 2;
		for (int i = 0; i < itemViews.size(); i++) {
			int[] offset = offset(i);
			View view = itemViews.get(i);
			int x = centerX + offset[0] - view.getMeasuredWidth() / 2;
			int y = centerY - offset[1] - view.getMeasuredHeight() / 2;
			view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
		}
	}
}
