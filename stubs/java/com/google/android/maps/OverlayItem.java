// Stand-in for Google Maps v1's OverlayItem (com.google.android.maps.OverlayItem): one marker of an
// ItemizedOverlay, with its own marker image or the overlay's default.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
