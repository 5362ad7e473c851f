// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker). Each hit sent is
// merged with the tracker's own fields (tracking id, screen name) and logged under tag "GAv4",
// where the real library logs the hits it dispatches; the log keeps the screens and events sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("GAv4", "Hit delivery requested: " + hit);
	}
}
