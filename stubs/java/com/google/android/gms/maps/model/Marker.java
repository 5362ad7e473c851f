// Stand-in for Google Maps v2's Marker (com.google.android.gms.maps.model.Marker): a marker on the
// map, made by GoogleMap.addMarker from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;

	/** Called by GoogleMap.addMarker (the real class is also built by the map, from its own delegate). */
	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}
}
