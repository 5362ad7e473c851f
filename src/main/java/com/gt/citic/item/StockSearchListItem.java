/*
 * A stock search result row that inflates its layout, keeps the code and name text views plus an
 * inner container, and lets callers stripe the container by list position.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.R;

public class StockSearchListItem extends LinearLayout {

    private TextView stockCodeView;
    private TextView stockNameView;
    private LinearLayout itemView;

    public StockSearchListItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_stock_search_list_item, this);
        stockCodeView = view.findViewById(R.id.ItemStockSearchListItem_stockCodeValue);
        stockNameView = view.findViewById(R.id.ItemStockSearchListItem_stockNameValue);
        itemView = view.findViewById(R.id.ItemStockSearchListItem_itemView);
    }

    public void setStockCode(String stockCode) {
        stockCodeView.setText(stockCode);
    }

    public void setStockName(String stockName) {
        stockNameView.setText(stockName);
    }

    /**
     * Even positions get a partly transparent white tint and odd positions a transparent
     * background; for example, 2 is tinted and 3 is not. Negative odd positions give a remainder
     * of -1 and so stay transparent.
     */
    public void setViewBackGround(int position) {
        if (position % 2 == 0)
            itemView.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
        else
            itemView.setBackgroundColor(Color.TRANSPARENT);
    }
}
