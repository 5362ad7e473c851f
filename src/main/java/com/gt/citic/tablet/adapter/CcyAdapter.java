/*
 * Feeds a list view with currency rows: each row is a CountryCell showing one CcyVO's name and its
 * image, and recycled cells are rebound rather than built again.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.tablet.item.CountryCell;

import java.util.ArrayList;
import java.util.List;

public class CcyAdapter extends BaseAdapter {

    private Context context;
    private List<CcyVO> currencies = new ArrayList<CcyVO>();

    public CcyAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the caller's list by reference. Nothing here asks the view to redraw, so the caller
     * must notify the adapter after changing the data.
     */
    public void setCurrencies(List<CcyVO> currencies) {
        this.currencies = currencies;
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public Object getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountryCell cell = null;

        if (convertView == null) {
            cell = new CountryCell(context);
        } else {
            cell = (CountryCell) convertView;
        }

        // Name and image are both set on every call, so a recycled cell never keeps an earlier
        // row's values.
        CcyVO vo = currencies.get(position);
        cell.setCountryTitle(vo.getName());
        cell.setCountryImage(vo.getAvailableImage());

        return cell;
    }

}
