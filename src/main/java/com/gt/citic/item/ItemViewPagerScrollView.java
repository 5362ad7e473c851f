/*
 * ScrollView that lets horizontal swipes pass to its children by refusing to intercept a gesture
 * whose total horizontal travel is larger than its vertical travel.
 */
package com.gt.citic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ItemViewPagerScrollView extends ScrollView {

    private float totalDx;
    // 处理ViewPager与ScrollView的滑动冲突
    private float totalDy;
    private float lastX;
    private float lastY;

    public ItemViewPagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart with each new gesture.
                totalDx = totalDy = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Travel is summed as absolute steps: moves of (5,2) and then (4,1) give 9 against
                // 3, so the child keeps the touch; once vertical travel is larger, ScrollView's
                // own logic decides.
                if (totalDx > totalDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
