/*
 * Google Maps MapView that refuses zoom level 1: when a draw finds that level it asks the
 * controller for level 2 and skips drawing that frame, so other levels draw normally.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/**
 * 缩放级别为1时改为2
 * 
 */
public class LimitedZoomMapView extends MapView {

	public LimitedZoomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getZoomLevel() == 1) {
			getController().setZoom(2);
		} else {
			super.dispatchDraw(canvas);
		}
	}

}
