// Stand-in for Google Maps v1's MapController (com.google.android.maps.MapController): moves and zooms
// its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** The plain map has nothing to animate: the centre moves at once. */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/** Zooms in as far as the spans (in microdegrees) still fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM && !mapView.fits(latSpanE6, lonSpanE6, zoom)) {
			zoom--;
		}
		mapView.setZoom(zoom);
	}
}
