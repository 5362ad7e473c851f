/*
 * Overlay holding at most one item, the current position; setItem swaps it and calls populate() so
 * size() moves between 0 and 1.
 */
package lib.gt.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.OverlayItem;

public class MyLocationOverlay extends TapOverlay {

	private OverlayItem item;

	public MyLocationOverlay(Drawable defaultmarker) {
		super(boundCenter(defaultmarker));
		super.populate();
	}
	
	@Override
	protected OverlayItem createItem(int index) {
		return this.item;
	}

	@Override
	public int size() {
		return this.item == null ? 0 : 1;
	}

	@Override
	protected boolean onTap(int index){
		final boolean isSelected = super.onTap(index);
		
		if (!isSelected && OverlayManager.isInitialized()) {
			// With one item the index is 0, which OverlayManager.showItem resolves against its own
			// marker list, not this overlay.
			OverlayManager.getInstance().getMapView().getController().animateTo(getCenter());
			OverlayManager.getInstance().showItem(index);
		}

		return isSelected;
	}
	
	public void setItem(OverlayItem item){
		this.item = null;
		this.item = item;
		populate();
	}
}
