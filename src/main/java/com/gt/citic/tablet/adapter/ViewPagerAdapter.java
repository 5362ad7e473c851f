/*
 * Pages a caller-supplied list of views through a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key, which is why
 * isViewFromObject can compare by identity.
 */
package com.gt.citic.tablet.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    
    List<View> views = new ArrayList<View>();
    
    public void setViews(List<View> views) {
        // The list is stored as given and replaces the previous one; the count read by getCount
        // changes with it.
        this.views = views;
    }
    
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {
        // Removes the page view that was added, whatever the current list holds.
        container.removeView((View) object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // replaced views list is picked up.
        return POSITION_NONE;
    }
    
}
