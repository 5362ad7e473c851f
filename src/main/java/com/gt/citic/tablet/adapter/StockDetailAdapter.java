/*
 * Lists the labelled detail fields of a single quote, with one StockCell row per label. setData
 * supplies the label strings and the QuoteVO, and getCount follows the label array, so no rows
 * appear before setData. Each row prints its label and picks the matching quote field by comparing
 * the label with string resources. A label must therefore equal a resource text exactly for a
 * value to be shown.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.R;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.tablet.item.StockCell;

public class StockDetailAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * Starts as an empty array, so getCount returns 0 before setData is called.
     */
    private String[] labels = new String[0];
    /**
     * Read only in getView, and only after a label has matched one of the resource strings.
     */
    private QuoteVO quote = null;
    
    public StockDetailAdapter(Context context) {
        this.context = context;
    }
    
    public void setData(String[] labels, QuoteVO quote) {
        this.labels = labels;
        this.quote = quote;
    }
    
    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int pos) {
        return this.labels[pos];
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
            // A recycled row is cast straight to StockCell, so only cells made by this adapter can
            // be passed back in.
            cell = (StockCell) v;
        }
        
        // Set name layout
        cell.setCompactNameLayout();
        // Even positions get true and odd positions get false, so detail rows alternate
        // backgrounds.
        cell.setContentBackground(pos % 2 == 0 ? true : false);
        
        // Set name
        cell.setStockNameTxt(this.labels[pos]);
        
        // Each branch fetches its resource string from the context again and compares it with the
        // label in order, and the first match wins. A label that matches no branch never calls
        // setStockTxt, so the cell keeps whatever value text it already had. The spread row joins
        // the bid and ask spreads with a slash.
        if (labels[pos].equals(this.context.getResources().getString(R.string.stock_open))) 
            cell.setStockTxt(quote.getOpen());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_prev_close))) 
            cell.setStockTxt(quote.getPrevClose());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_cell_param_volume))) 
            cell.setStockTxt(quote.getVolume());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_cell_param_turnover))) 
            cell.setStockTxt(quote.getTurnover());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_lot_size))) 
            cell.setStockTxt(quote.getLotSize());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_spread))) 
            cell.setStockTxt(quote.getBidSpread() + "/" + quote.getAskSpread());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_pe))) 
            cell.setStockTxt(quote.getPeRatio());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_yield))) 
            cell.setStockTxt(quote.getYield());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_52_week_heigh))) 
            cell.setStockTxt(quote.getWeekHigh52W());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_52_week_low))) 
            cell.setStockTxt(quote.getWeekLow52W());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_market_cap))) 
            cell.setStockTxt(quote.getMarketCap());        
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_entitlement_ratio))) 
            cell.setStockTxt(quote.getEntitlementRatio());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_strike))) 
            cell.setStockTxt(quote.getStrike());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_expiry_date))) 
            cell.setStockTxt(quote.getExpDate());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_preminium))) 
            cell.setStockTxt(quote.getPremium());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_gearing)))
            cell.setStockTxt(quote.getGearing());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_eff_gearing))) 
            cell.setStockTxt(quote.getEffGearing());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_imp_vol))) 
            cell.setStockTxt(quote.getImpVol());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_delta))) 
            cell.setStockTxt(quote.getDelta());
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_limit_up)))
            cell.setStockTxt(quote.getLimitUp());    
        else if (labels[pos].equals(this.context.getResources().getString(R.string.stock_limit_down)))
            cell.setStockTxt(quote.getLimitDown());    
        
        return cell;
    }
}
