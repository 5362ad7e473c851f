// Stand-in for Google Maps v2's Projection (com.google.android.gms.maps.Projection): where a point
// of the earth lies on the map's view (Web Mercator, 256 dp per world at zoom 0, camera target at
// the view's centre). The project does not call it; tests use it to find a marker's spot.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final GoogleMap map;

	Projection(GoogleMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng location) {
		float[] xy = map.toScreen(location);
		return new Point(Math.round(xy[0]), Math.round(xy[1]));
	}
}
