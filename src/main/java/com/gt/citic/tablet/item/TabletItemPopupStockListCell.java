/*
 * Popup list of plain string rows that reports the tapped row's position and text to one listener.
 * setTitleList binds the array through a simple ArrayAdapter and keeps the same array, so the
 * click handler can look up the text by position. Rows only exist after that call. It reuses the
 * currency popup's layout, and its list height is fixed at construction to a drawable's height.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gt.citic.R;

import lib.gt.view.OhTextView;

public class TabletItemPopupStockListCell extends LinearLayout {

    private ListView listView;
    private OhTextView titleTxt;
    private View bgView;

    /**
     * This is the same array the adapter shows, so click positions line up with its indices.
     */
    private String[] titles;
    private Context context;
    public TabletItemPopupStockListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public TabletItemPopupStockListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TabletItemPopupStockListCell(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setTitleList(String[] items) {
        titles = items;
        // A new adapter is created on every call, and each row uses the shared one-line text
        // layout.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.tablet_item_rate_cell_textview, items));
    }

    private void initView() {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_rate_country_cell, this);
        listView = (ListView) v.findViewById(R.id.tablet_item_rate_country_cell_messageLv);
        titleTxt = (OhTextView) v.findViewById(R.id.tablet_item_rate_country_cell_titleTxt);
        bgView = v.findViewById(R.id.tablet_item_rate_country_cell_bgView);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        listView.setSelector(context.getResources().getDrawable(R.drawable.timer_list_selector));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick2(position, titles[position]);
                }
            }
        });
        // Only the bitmap's height is used: the list is sized to the height of the popup
        // background image.
        Bitmap popupBackground = BitmapFactory.decodeResource(getResources(),R.drawable.tablet_news_pop_down);
        ViewGroup.LayoutParams vpLayoutParams = listView.getLayoutParams();
        vpLayoutParams.height = popupBackground.getHeight();
        //初始化listview的高度
        listView.setLayoutParams(vpLayoutParams);
    }

    private StockListListener listener;

    /**
     * Replaces any earlier listener. Passing null stops click reports.
     */
    public void setItemLvListener(StockListListener listener) {
        this.listener = listener;
    }

    public void setTitleTxt(String string) {
        titleTxt.setText(string);
    }


    /**
     * Sets an absolute pixel height on the background view, separate from the list height set in
     * initView. For example, passing 400 makes the background 400 pixels tall.
     */
    public void setBgViewHeight(int height) {
        ViewGroup.LayoutParams vpLayoutParams = bgView.getLayoutParams();
        vpLayoutParams.height = height;
        bgView.setLayoutParams(vpLayoutParams);
    }

    // - Classs & Interfaces

    public interface StockListListener {

        void onItemClick2(int position, String name);

    }

}
