/*
 * Backs a ranking list that shows sticky section headers and supports fast-scroll section jumps.
 * setData supplies the quotes together with the ranking mode and the price label, and getView
 * builds each StockCell row from all three. The ranking mode decides whether a row shows turnover
 * and change figures, or hides turnover and shows a year value. Headers split the list at a fixed
 * position: rows below 20 share one header and the rest share another. Volume and turnover are
 * shown raw when the application reports updates enabled; otherwise they are formatted with a
 * unit.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.item.StockCell;
import com.gt.citic.tablet.item.TabletItemStockListUpCell;
import com.gt.citic.util.CiticUtil;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QuoteListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    
    private Context context;
    private StockListVO<QuoteVO> quotes = null;
    /**
     * Set by setData; YearHigh and YearLow switch rows to the year-value layout.
     */
    private AppConfig.RankingType displayMode;
    /**
     * Caption written above the price in every row's price cell.
     */
    private String priceLabel;
    /**
     * Picks the title of the first header; it is read by getHeaderView.
     */
    private boolean useStockNameTitle = true;
    /**
     * Start positions of the two sections, returned by getSections and used by both section
     * lookups; the second value is also the header id for rows from 20 on.
     */
    private Integer[] sectionPositions = new Integer[] {0, 21};
    
    public QuoteListAdapter(Context context) {
        this.context = context;
    }
    
    public void setData(StockListVO<QuoteVO> quotes, AppConfig.RankingType displayMode, String priceLabel) {
        this.quotes = quotes;
        this.displayMode = displayMode;
        this.priceLabel = priceLabel;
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
            cell = (StockCell) v;
        }
        
        // Get quote
        QuoteVO quote = this.quotes.getDatas().get(pos);
        String vol;
        String changes;
        String turnover = null;
        
        String name = quote.getDesp() + "\n" + quote.getId();
        String nomi = this.priceLabel + "\n" + quote.getPrice();

        // The context is cast to TabletMainActivity, so this adapter only works when it is built
        // with that activity as its context; any other context throws ClassCastException here.
        if (((TabletMainActivity)this.context).getCiticApplication().isUpdateEnabled()) {
            vol = quote.getVolume();
        }
        else {
            // The volume string is parsed as a double and formatted with a unit; if either step
            // throws, e.g. for an empty or non-numeric string, the raw string is shown instead.
            try {
                vol = CiticUtil.formatVolumeWithUnit(this.context, Double.valueOf(quote.getVolume()).doubleValue());                
            }
            catch (Exception e) {
                vol = quote.getVolume();
            }
        }
        
        // In year high/low mode turnover stays null and the change cell carries the year value
        // instead of the change figures.
        if (this.displayMode == AppConfig.RankingType.YearHigh || this.displayMode == AppConfig.RankingType.YearLow) {
            // Hide value item
            cell.hideTurnover();
            
            // Get change (year high price / year low price)
            changes = quote.getYearValue();
        }
        else {
            // Show value item
            cell.showTurnover();
            
            if (((TabletMainActivity)this.context).getCiticApplication().isUpdateEnabled()) {
                turnover = quote.getTurnover();
            }
            else {
                // Same parse-then-format rule as volume, falling back to the raw turnover string
                // on any exception.
                try {
                    double value = Double.valueOf(quote.getTurnover()).doubleValue();
                    turnover = CiticUtil.formatVolumeWithUnit(this.context, value);                
                }
                catch (Exception e) {
                    turnover = quote.getTurnover();
                }
            }
            
            // Get change & percentage change
            changes = quote.getChange() + "\n(" + quote.getPctChange() + ")";
        }
        
        // Set layout
        cell.setContentBackground(pos % 2 == 0 ? true: false);
        
        // Set strings
        cell.setStockNameTxt(name);
        cell.setNomTxt(nomi);
        cell.setChangeTxt(changes);
        cell.setVolumeTxt(vol);
        // In year high/low mode this passes null to the hidden turnover cell.
        cell.setTurnoverTxt(turnover);
        
        return cell;
    }
    
    @Override
    public View getHeaderView(int pos, View v, ViewGroup p) {
        TabletItemStockListUpCell cell = null;
        if (v == null) {
            cell = new TabletItemStockListUpCell(this.context);
        }
        else {
            cell = (TabletItemStockListUpCell) v;
        }
        
        // SSE / SZSE
        if (pos < 20) {
            // Rows 0 to 19 form the first section; its title is the stock_cell_stock_name text by
            // default, or stock_cell_sh_stock after setUseStockNameTitle(false).
            if (this.useStockNameTitle) {
                cell.setStockNameTitleTxt(R.string.stock_cell_stock_name);
            }
            else {
                cell.setStockNameTitleTxt(R.string.stock_cell_sh_stock);
            }
            
        }
        else {
            // Every row from position 20 on gets the stock_cell_sz_stock title.
            cell.setStockNameTitleTxt(R.string.stock_cell_sz_stock);
        }
        
        cell.setPadding(0, 0, 0, 0);
        
        return cell;
    }
    
    @Override
    public long getHeaderId(int pos) {
        // Rows that share a header must share an id: row 19 gives 0 and row 20 gives 21, so the
        // list groups rows 0–19 under one header and all later rows under the other.
        return pos < 20 ? Long.valueOf(sectionPositions[0]).longValue() : Long.valueOf(sectionPositions[1]).longValue();
    }
    
    /**
     * Only the first section's header title depends on this flag, and it takes effect when
     * getHeaderView next runs.
     */
    public void setUseStockNameTitle(boolean b) {
        this.useStockNameTitle = b;
    }
        
    @Override
    public Object[] getSections ()
    {
        // Returns the position array itself, so the section objects are the integers 0 and 21.
        return sectionPositions;
    }
    
    @Override
    public int getPositionForSection (int section)
    {
        int index = 0;
        
        if ( sectionPositions.length != 0 )
        {
            // Out-of-range indexes are clamped: section 5 becomes 1 and maps to position 21, and
            // section -1 becomes 0 and maps to position 0.
            if ( section >= sectionPositions.length )
            {
                section = sectionPositions.length - 1;
            }
            else if ( section < 0 )
            {
                section = 0;
            }
            
            index = sectionPositions[section];
        }
        
        return index;
    }
    
    @Override
    public int getSectionForPosition (int position)
    {
        int section = 0;
        // Finds the first start greater than position and returns the section before it, or the
        // last section if no start is greater. For example, position 10 stops at i=1 and gives 0,
        // position 21 passes both starts and gives 1, and position -1 stops at i=0 and gives -1.
        for ( int i=0; i< sectionPositions.length; i++)
        {
            if(position < sectionPositions[i])
            {
                section = i-1;
                break;
            }
            else
                section = sectionPositions.length - 1;
        }
        
        return section;
    }
}
