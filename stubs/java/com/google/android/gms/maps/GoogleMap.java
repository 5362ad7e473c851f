// Stand-in for Google Maps v2's GoogleMap (com.google.android.gms.maps.GoogleMap): keeps the markers
// and the camera the code sets, draws a plain area with the markers on it (no tiles), and reports a
// tap on a marker to the OnMarkerClickListener; unless that listener consumes it, the camera centres
// on the marker and the InfoWindowAdapter is asked for the marker's window, as the real map does.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	final MapArea view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final Map<Marker, MarkerOptions> markerOptions = new HashMap<Marker, MarkerOptions>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private View infoWindow;
	private boolean trafficEnabled;
	private boolean indoorEnabled = true;
	private boolean myLocationEnabled;

	GoogleMap(Context context) {
		view = new MapArea(context, this);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		markerOptions.put(marker, options);
		view.invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		markerOptions.clear();
		hideInfoWindow();
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		view.invalidate();
	}

	/** The plain map has nothing to animate: the camera is set and the callback told at once. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean setIndoorEnabled(boolean enabled) {
		indoorEnabled = enabled;
		return true;
	}

	/** As the real map: turning the my-location layer on without a location permission throws. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
	}

	/** x, y of a point on the view: Web Mercator, 256 dp per world at zoom 0, camera target at the centre. */
	float[] toScreen(LatLng point) {
		double world = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
		double[] p = mercator(point, world);
		double[] c = mercator(camera.target, world);
		return new float[] { (float) (view.getWidth() / 2.0 + p[0] - c[0]), (float) (view.getHeight() / 2.0 + p[1] - c[1]) };
	}

	private static double[] mercator(LatLng point, double world) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return new double[] { (point.longitude + 180) / 360 * world, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world };
	}

	private Drawable icon(Marker marker) {
		MarkerOptions options = markerOptions.get(marker);
		return options.getIcon() == null ? null : view.getResources().getDrawable(options.getIcon().getResourceId());
	}

	/** The marker under x, y (the last one added on top), or null. Markers hang above their point. */
	private Marker markerAt(float x, float y) {
		float slop = 8 * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			float[] xy = toScreen(marker.getPosition());
			int[] size = view.markerSize(icon(marker));
			if (Math.abs(x - xy[0]) <= size[0] / 2f + slop && y <= xy[1] + slop && y >= xy[1] - size[1] - slop) {
				return marker;
			}
		}
		return null;
	}

	void onTap(float x, float y) {
		hideInfoWindow();
		Marker marker = markerAt(x, y);
		if (marker == null) {
			return;
		}
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
		view.invalidate();
		if (infoWindowAdapter != null) {
			View window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
			if (window != null) {
				float[] xy = toScreen(marker.getPosition());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = Math.max(0, (int) xy[0]);
				params.topMargin = Math.max(0, (int) xy[1] - view.markerSize(icon(marker))[1]);
				infoWindow = window;
				view.addView(window, params);
			}
		}
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow);
			infoWindow = null;
		}
	}

	/** The map's view: a plain area with the markers drawn on it; taps go to the map. */
	static final class MapArea extends FrameLayout {
		private final GoogleMap map;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int touchSlop;
		private float downX, downY;

		MapArea(Context context, GoogleMap map) {
			super(context);
			this.map = map;
			this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			setWillNotDraw(false);
			setBackgroundColor(Color.rgb(0xE6, 0xE8, 0xD8));
		}

		int[] markerSize(Drawable icon) {
			int fallback = Math.round(16 * getResources().getDisplayMetrics().density);
			if (icon == null || icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) {
				return new int[] { fallback, fallback };
			}
			return new int[] { icon.getIntrinsicWidth(), icon.getIntrinsicHeight() };
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			for (Marker marker : map.markers) {
				float[] xy = map.toScreen(marker.getPosition());
				Drawable icon = map.icon(marker);
				int[] size = markerSize(icon);
				if (icon != null) {
					icon.setBounds(Math.round(xy[0] - size[0] / 2f), Math.round(xy[1] - size[1]), Math.round(xy[0] + size[0] / 2f), Math.round(xy[1]));
					icon.draw(canvas);
				} else {
					paint.setColor(Color.RED);
					canvas.drawCircle(xy[0], xy[1] - size[1] / 2f, size[0] / 2f, paint);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
				map.onTap(event.getX(), event.getY());
			}
			return true;
		}
	}
}
