// Stand-in for Google Maps v2's UiSettings (com.google.android.gms.maps.UiSettings): the map's
// controls switched on or off. The stand-in's plain map draws no controls; it keeps the settings.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled;
	private boolean compassEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean mapToolbarEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
