// Stand-in for Google Maps v2's SupportMapFragment (com.google.android.gms.maps.SupportMapFragment), as
// a support-v4 Fragment (the served library is AndroidX-based). Its view is the plain map of
// GoogleMap; getMapAsync hands the map over on the main thread once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private final List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap(inflater.getContext());
		} else if (map.view.getParent() != null) {
			((ViewGroup) map.view.getParent()).removeView(map.view);
		}
		// as the real map, it fills its container
		map.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return map.view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		handOver();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		callbacks.add(callback);
		if (getView() != null) {
			handOver();
		}
	}

	private void handOver() {
		while (!callbacks.isEmpty()) {
			callbacks.remove(0).onMapReady(map);
		}
	}
}
