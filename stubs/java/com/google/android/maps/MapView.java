// Stand-in for Google Maps v1's MapView (com.google.android.maps.MapView): a plain area (no tiles)
// with a centre and a zoom level (Web Mercator, 256 px per world at zoom 0) on which the overlays are
// drawn and receive touches and taps, top one first; child views with MapView.LayoutParams sit at
// their GeoPoint.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private boolean streetView;
	private boolean builtInZoomControls;
	private final int touchSlop;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setStreetView(boolean on) {
		streetView = on;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return zoomLevel;
	}

	private double world(int zoom) {
		return 256 * Math.pow(2, zoom);
	}

	private double[] mercator(GeoPoint p, int zoom) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		sin = Math.max(-0.9999, Math.min(0.9999, sin));
		return new double[] { (p.getLongitudeE6() / 1E6 + 180) / 360 * world(zoom),
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world(zoom) };
	}

	/** Where a point lies on this view. */
	Point toPixels(GeoPoint p) {
		double[] xy = mercator(p, zoomLevel);
		double[] c = mercator(center, zoomLevel);
		return new Point((int) Math.round(getWidth() / 2.0 + xy[0] - c[0]), (int) Math.round(getHeight() / 2.0 + xy[1] - c[1]));
	}

	/** The point under a spot of this view. */
	GeoPoint fromPixels(float x, float y) {
		double[] c = mercator(center, zoomLevel);
		double mx = c[0] + x - getWidth() / 2.0;
		double my = c[1] + y - getHeight() / 2.0;
		double lon = mx / world(zoomLevel) * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / world(zoomLevel)))));
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	boolean fits(int latSpanE6, int lonSpanE6, int zoom) {
		double[] a = mercator(new GeoPoint(center.getLatitudeE6() - latSpanE6 / 2, center.getLongitudeE6() - lonSpanE6 / 2), zoom);
		double[] b = mercator(new GeoPoint(center.getLatitudeE6() + latSpanE6 / 2, center.getLongitudeE6() + lonSpanE6 / 2), zoom);
		return Math.abs(b[0] - a[0]) <= getWidth() && Math.abs(b[1] - a[1]) <= getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0, y = 0, alignment = Gravity.TOP | Gravity.LEFT;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				x = params.x;
				y = params.y;
				alignment = params.alignment;
				if (params.point != null) {
					Point at = toPixels(params.point);
					x += at.x;
					y += at.y;
				}
			}
			int horizontal = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = alignment & Gravity.VERTICAL_GRAVITY_MASK;
			x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
			y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE6, 0xE8, 0xD8));
		long when = getDrawingTime();
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false, when);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> top = new ArrayList<Overlay>(overlays);
		for (int i = top.size() - 1; i >= 0; i--) {
			if (top.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && isClickable()
				&& Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
			GeoPoint p = fromPixels(event.getX(), event.getY());
			for (int i = top.size() - 1; i >= 0; i--) {
				if (top.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}
}
