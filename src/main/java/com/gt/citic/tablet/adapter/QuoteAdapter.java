/*
 * Feeds a list of quotes to an Android list view, with one StockCell row per QuoteVO. setData
 * swaps in the quote list. getCount reports zero while the list or its data is null, so rows are
 * only built once data exists. Each row shows the description above the symbol, the last price,
 * and the change above the percentage change, with backgrounds alternating by row position.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.item.StockCell;

public class QuoteAdapter extends BaseAdapter {
    
    private Context context;
    private StockListVO<QuoteVO> quotes = null;
    
    public QuoteAdapter(Context context) {
        this.context = context;
    }
    
    public void setData(StockListVO<QuoteVO> quotes) {
        this.quotes = quotes;
    }
    
    @Override
    public int getCount() {
        return (this.quotes == null || this.quotes.getDatas() == null) ? 0 : this.quotes.getDatas().size();
    }

    @Override
    public Object getItem(int pos) {
        return this.quotes.getDatas().get(pos);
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
            // A recycled row is cast straight to StockCell, so the list view must only hand back
            // views this adapter created.
            cell = (StockCell) v;
        }
        
        // Set name layout
        cell.setNoVolumeLayout();
        // Even positions pass true and odd positions pass false, e.g. row 0 gets true and row 3
        // gets false, which gives the striped look.
        cell.setContentBackground(pos % 2 == 0 ? true : false);
        
        // Get quote
        QuoteVO quote = this.quotes.getDatas().get(pos);
        
        String name = quote.getDesp() + "\n" + quote.getSymbol();
        String last = quote.getLast();
        String changes = quote.getChange() + "\n(" + quote.getPctChange() + ")"; 
        
        // Set strings
        cell.setStockNameTxt(name);
        cell.setNomTxt(last);
        cell.setChangeTxt(changes);
        
        return cell;
    }

}
