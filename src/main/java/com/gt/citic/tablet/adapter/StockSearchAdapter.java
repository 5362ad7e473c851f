/*
 * Shows stock search results, one StockCell per StockSearchVO, with the value card hidden. setData
 * replaces the results, and getCount is zero while they or their data are null. Each row puts the
 * symbol in the name text and the tablet description in the price text.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.pojo.api.StockSearchVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.item.StockCell;

public class StockSearchAdapter extends BaseAdapter {
    
    private Context context;
    private StockListVO<StockSearchVO> stocks = null;
    
    public StockSearchAdapter(Context context) {
        this.context = context;
    }
    
    public void setData(StockListVO<StockSearchVO> stocks) {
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
            cell = (StockCell) v;
        }
        
        // Hide value card
        cell.hideValues();
        
        // Even rows get true and odd rows get false, giving alternating backgrounds.
        cell.setContentBackground(pos % 2 == 0 ? true : false);
        
        // Get description
        StockSearchVO stock = this.stocks.getDatas().get(pos);
        // Named id but taken from getTabletDesp; it fills the price text slot, which is free here
        // because the value card is hidden.
        String id = stock.getTabletDesp();
        
        // Set text
        cell.setStockNameTxt(stock.getSymbol());
        cell.setNomTxt(id);
        
        return cell;
    }
}
