// Stand-in for Google Maps v2's BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor):
// the image of a marker, here a drawable resource. Made by BitmapDescriptorFactory; the map
// (com.google.android.gms.maps.GoogleMap, another package) reads the resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** For the stand-in's map, which draws the marker (the real class hides its content too). */
	public int getResourceId() {
		return resourceId;
	}
}
