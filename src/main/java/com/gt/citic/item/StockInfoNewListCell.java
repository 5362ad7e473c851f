/*
 * A single-title list cell: the constructor inflates its layout into this RelativeLayout and keeps
 * the title view, which setTitle fills.
 */
package com.gt.citic.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.gt.citic.R;

import lib.gt.view.OhTextView;

public class StockInfoNewListCell extends RelativeLayout {

    private OhTextView titleView;

    public StockInfoNewListCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_stock_info_new_list_item, this);
        titleView = view.findViewById(R.id.ItemStockInfoNew_titleTV);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
