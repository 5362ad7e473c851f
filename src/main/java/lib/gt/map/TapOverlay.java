/*
 * Itemized overlay that gives a TapListener first refusal on item and point taps, and swallows
 * every tap during a gesture that used two or more pointers.
 */
package lib.gt.map;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class TapOverlay extends ItemizedOverlay<OverlayItem> {
	private boolean multiTouch;
	private TapListener listener;
	
	public interface TapListener {
		boolean onTapItem(int index);

		boolean onTapPoint(final GeoPoint p, MapView mapView);
	}

	public TapOverlay(Drawable marker) {
		super(boundCenter(marker));
		super.populate();
	}

	@Override
	protected boolean onTap(int index) {
		if (multiTouch)
			return true;
		if (listener != null && listener.onTapItem(index))
			return true;
		return super.onTap(index);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (multiTouch)
			return true;
		if (listener != null && listener.onTapPoint(p, mapView))
			return true;
		return super.onTap(p, mapView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// Reset at each ACTION_DOWN, then latched true once any event shows two pointers; e.g. a
		// pinch stays flagged through its lift, so its end is not taken as a tap until the next
		// single-finger press.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			multiTouch = event.getPointerCount() >= 2;
		if (!multiTouch)
			multiTouch = event.getPointerCount() >= 2;
		return super.onTouchEvent(event, mapView);
	}
	
	public void setListener(TapListener listener) {
		this.listener = listener;
	}
}
