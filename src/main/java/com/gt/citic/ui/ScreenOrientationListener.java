/*
 * A single shared OrientationEventListener that turns raw sensor angles into portrait and
 * landscape switch events for one callback. The first valid reading seeds orientationState from
 * the current resource configuration and reports it. After that, the state flips only when the
 * angle crosses set thresholds, and lastAngle keeps the previous reading so a crossing can be
 * detected. Setting a callback enables sensor updates, and clearing it disables them.
 */
package com.gt.citic.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * 监听横/竖屏切换
 */
public class ScreenOrientationListener extends OrientationEventListener {
    private static final String TAG = ScreenOrientationListener.class.getName();
    private int orientationState = 0;
    private int lastAngle = 0;
    private OrientationCallback listener;
    private Context context;
    /**
     * Holds the Context from the first getInstance call; later calls return the same object and
     * ignore their argument.
     */
    private static ScreenOrientationListener instance;

    private ScreenOrientationListener(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The null check is not synchronized, and the context passed by the first caller is the one
     * used for configuration lookups.
     */
    public static ScreenOrientationListener getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenOrientationListener(context);
        }
        return instance;
    }

    @Override
    public void onOrientationChanged(int angle) {
        // -1 is OrientationEventListener's value for an unknown angle, such as a device lying
        // flat; those readings are ignored and lastAngle is left unchanged.
        if (angle != -1) {
        	//= 第一次加载为竖屏(1) 横屏(2)
            if(orientationState == 0) {
            	orientationState = context.getResources().getConfiguration().orientation;
            	if (listener != null) {
            		listener.onOrientation(orientationState);
            	}
            }
            
            //=横屏
            if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
            	// Landscape switches to portrait when the angle moves from above 10 to 10 or below
            	// (for example 40 then 8), or from between 270 and 350 up to 350 or more (for
            	// example 300 then 355).
            	boolean currentCondition = (lastAngle > 10 && angle <= 10);
            	boolean currentCondition2 = (lastAngle < 350 && lastAngle > 270 && angle >= 350);
            	if (currentCondition || currentCondition2) {
            		//= 竖
            		if (listener != null) {
            			listener.onOrientation(Configuration.ORIENTATION_PORTRAIT);
            		}
            		orientationState = Configuration.ORIENTATION_PORTRAIT;
            	}
            }
            
            //= 竖屏
            if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
            	// Portrait switches to landscape on a rise into 90–269 from below 90 (for example
            	// 60 then 95), or on a drop from above 280 to 181–280 (for example 300 then 275).
            	// These angle ranges do not overlap the landscape block's, so a single reading
            	// cannot flip the state twice.
            	boolean currentCondition = (lastAngle < 90 && angle >= 90 && angle < 270);
            	boolean currentCondition2 = (lastAngle > 280 && angle <= 280 && angle > 180);
            	if (currentCondition || currentCondition2) {
            		//= 横
            		if (listener != null) {
            			listener.onOrientation(Configuration.ORIENTATION_LANDSCAPE);
            		}
            		orientationState = Configuration.ORIENTATION_LANDSCAPE;
            	}
            }
            lastAngle = angle;
        }
    }

    public void setListener(OrientationCallback listener) {
        // Passing null also stops callbacks, because disable halts the readings.
        this.listener = listener;
        // Sensor readings arrive only while the listener is enabled.
        if (listener != null) {
            enable();
        } else {
            disable();
        }
    }

    public interface OrientationCallback { 
    	/**
    	 * 方向改变回调 (横竖屏改变回调)
    	 * @param orientation 屏幕方向
    	 */
        public void onOrientation(int orientation);
    }
}
