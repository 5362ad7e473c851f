/*
 * Overlay item placed at its data's coordinates, with no title or snippet, holding the data until
 * clearData() drops it.
 */
package lib.gt.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class MarkerOverlayItem extends OverlayItem {

	private MarkerData data;
	
	public MarkerOverlayItem(final MarkerData data) {
		super(new GeoPoint(data.getLatitudeE6(), data.getLongitudeE6()), null, null);
		this.data = data;
	}

	
	public void clearData()	{
		this.data = null;
	}
}
