/*
 * Feeds a list of stock indexes to a list view, one StockCell per StockIndexVO, in the name-only
 * layout. setData replaces the list, and getCount is zero while the list or its data is null. Each
 * row shows the description, the last figure, and the change above the percentage change, with
 * backgrounds alternating between even and odd positions.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.item.StockCell;

public class StockIndexAdapter extends BaseAdapter {
    
    private Context context;
    private StockListVO<StockIndexVO> stocks = null;
    
    public StockIndexAdapter(Context context) {
        this.context = context;
    }
    
    public void setData(StockListVO<StockIndexVO> stocks) {
        this.stocks = stocks;
    }
    
    @Override
    public int getCount() {
        return (this.stocks == null || this.stocks.getDatas() == null) ? 0 : this.stocks.getDatas().size();
    }

    @Override
    public Object getItem(int pos) {
        return this.stocks.getDatas().get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup p) {
        // Get view
        StockCell cell = null;
        if (v == null) {
            cell = new StockCell(this.context);
        }
        else {
            // The cast assumes the list view recycles only StockCell views made by this adapter.
            cell = (StockCell) v;
        }
        
        // Set name layout
        cell.setNameOnlyLayout();
        cell.setContentBackground(pos % 2 == 0 ? true : false);
        
        // Get index
        StockIndexVO index = this.stocks.getDatas().get(pos);

        String name = index.getDesp();
        String nomi = index.getLastFig();
        // The change and percentage change go on two lines, e.g. a change of 1.2 with 0.5% shows
        // 1.2 above (0.5%).
        String changes = index.getChange() + "\n(" + index.getPctChange() + ")";
        
        // Set strings
        cell.setStockNameTxt(name);
        cell.setNomTxt(nomi);
        cell.setChangeTxt(changes);

        return cell;
    }
}
