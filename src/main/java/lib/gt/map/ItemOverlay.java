/*
 * Map overlay backed by a list of MarkerOverlayItem; each change calls populate() so the overlay
 * re-reads size() and createItem(). Tapping an item centers the map on it and asks OverlayManager
 * to show its popup, while an unhandled tap elsewhere hides the popup.
 */
package lib.gt.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class ItemOverlay extends TapOverlay {
	private boolean itemTapped;
	private final List<MarkerOverlayItem> items = new ArrayList<MarkerOverlayItem>();
	private boolean forceDraw;

	public ItemOverlay(Drawable marker) {
		super(boundCenter(marker));
		super.populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return getItemAt(i);
	}

	public Drawable boundDrawable(Drawable d) {
	    return boundCenter(d);
	  }
	
	protected MarkerOverlayItem getItemAt(int i) {
		return i < 0 || i >= size() ? null : items.get(i);
	}

	@Override
	public int size() {
		// items is still null while the superclass constructor runs populate(), because field
		// initializers run after it, so this guard returns 0 then.
		return items == null ? 0 : items.size();
	}

	public void addItem(MarkerOverlayItem item) {
		this.items.add(item);
		
		populate();
	}
	
	@Override
	protected boolean onTap(int index) {
		boolean focusChanged = super.onTap(index);
		
		if (!focusChanged && OverlayManager.isInitialized()){
			// Read and reset by onTap(GeoPoint): while set, the next unhandled point tap leaves
			// the popup open instead of hiding it.
			this.itemTapped = true;
			OverlayManager.getInstance().getMapView().getController().animateTo(items.get(index).getPoint());
			OverlayManager.getInstance().showItem(index);
		}

		return focusChanged;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		final boolean focusChanged = super.onTap(p, mapView);

		if (!focusChanged && OverlayManager.isInitialized()) {
			if (itemTapped) {
				this.itemTapped = false;
			} else {
				OverlayManager.getInstance().hidePopup();
			}
		}

		return focusChanged;
	}

	/**
	 * The list is emptied and populate() is called so the old markers are dropped; callers may
	 * re-add items, and each add calls populate().
	 */
	public void clear() {
		for(MarkerOverlayItem item : items){
			item.clearData();
		}
		items.clear();
		populate();
	}


	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,	long when) {
		// forceDraw, a private field left at false, replaces the shadow flag, so both draw passes
		// run without shadow.
		return super.draw(canvas, mapView, this.forceDraw, when);
	}
}
