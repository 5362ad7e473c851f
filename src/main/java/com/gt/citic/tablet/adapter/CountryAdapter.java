/*
 * Lists country names in a view. It reads them on every call from ScreenUtils.getCountries()
 * instead of holding its own copy, so the count and the rows follow whatever that method returns
 * at the time of the call.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.tablet.item.CountryCell2;
import com.gt.citic.util.ScreenUtils;

public class CountryAdapter extends BaseAdapter {
    private Context context;

    public CountryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ScreenUtils.getCountries().size();
    }

    @Override
    public Object getItem(int position) {
        return ScreenUtils.getCountries().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryCell2 cell;
        if (convertView == null) {
            cell = new CountryCell2(context);
        } else {
            cell = (CountryCell2) convertView;
        }
        // The title is rebound on every call, so a recycled CountryCell2 always shows the entry
        // for the current position.
        cell.setCountryTitle(ScreenUtils.getCountries().get(position));
        return cell;
    }

}
