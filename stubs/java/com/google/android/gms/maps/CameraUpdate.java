// Stand-in for Google Maps v2's CameraUpdate (com.google.android.gms.maps.CameraUpdate): the camera
// position a move or animation of the map goes to. Made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
