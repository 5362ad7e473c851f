/*
 * Shows rate entries as compact RateCell rows, with each TabletRateVO's title and content in the
 * two price columns and a single footnote under the last row. setRatesAndFootnote supplies the
 * rates and the footnote together and keeps the list by reference.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.pojo.db.TabletRateVO;
import com.gt.citic.tablet.item.RateCell;

import java.util.ArrayList;
import java.util.List;

public class TabletRateAdapter extends BaseAdapter {

    private Context context;
    private List<TabletRateVO> rates = new ArrayList<TabletRateVO>();
    String footnote = null;

    public TabletRateAdapter(Context context) {
        this.context = context;
    }

    public void setRatesAndFootnote(List<TabletRateVO> rates, String footnote) {
        this.rates = rates;
        this.footnote = footnote;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RateCell cell = null;

        if (convertView == null) {
            cell = new RateCell(context);
        } else {
            cell = (RateCell) convertView;
        }

        TabletRateVO vo = rates.get(position);

        String title = vo.getTitle();
        String content = vo.getContent();

        cell.setCompactLayout();
        cell.setFristPrice(title);
        cell.setSecondPrice(content);
        // The footnote is set on every cell, not only the last one, so whichever recycled cell
        // lands at the end has the current text to show. With four rates, positions 0 to 2 hide it
        // and position 3 shows it.
        cell.setPS(footnote);

        // Only the last row shows the footnote
        if ((position + 1) != rates.size()) {
            cell.hidePs();
        } else {
            cell.showPs();
        }

        return cell;
    }

}
