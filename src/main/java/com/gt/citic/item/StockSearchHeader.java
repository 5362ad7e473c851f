/*
 * A header row that inflates its layout into this LinearLayout and keeps two text views, one for
 * the stock code and one for the name. The two setters fill those views directly.
 */
package com.gt.citic.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.R;

public class StockSearchHeader extends LinearLayout {

    private TextView stockCodeView;
    private TextView stockNameView;

    public StockSearchHeader(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's content, and the lookups search
        // that content.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_stock_search_header, this);
        stockCodeView = view.findViewById(R.id.ItemStockSearchHeader_stockCode);
        stockNameView = view.findViewById(R.id.ItemStockSearchHeader_stockName);
    }

    public void setStockCode(String stockCode) {
        stockCodeView.setText(stockCode);
    }

    public void setStockName(String stockName) {
        stockNameView.setText(stockName);
    }
}
