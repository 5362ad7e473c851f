/*
 * Popup list of currencies that forwards row taps and raw touches to one registered listener.
 * setCcyVOList passes the list to the shared CcyAdapter and also keeps it, so that a tapped row
 * position can be mapped back to its CcyVO. refresh re-applies the title text and redraws the
 * rows. The list height is fixed at construction to the height of a drawable, so the list matches
 * that popup image.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.tablet.adapter.CcyAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.gt.view.OhTextView;

public class TabletItemPopupCountryListCell extends RelativeLayout {

    private ListView listView;
    private OhTextView titleTxt;

    private CcyAdapter adapter;

    /**
     * Holds the last list passed to setCcyVOList. The click handler reads it by row position.
     */
    private List<CcyVO> ccyVOList = new ArrayList<>();
    /**
     * Each call replaces the list shown. The adapter and the click handler both read the caller's
     * list object, so its positions must match.
     */
    public void setCcyVOList(List<CcyVO> ccyList){
            ccyVOList = ccyList;
          // Setting the adapter again on each call makes the ListView rebuild its rows from the
          // top.
          listView.setAdapter(adapter);
            adapter.setCurrencies(ccyList);
            adapter.notifyDataSetChanged();

    }
    private Context context;
    public TabletItemPopupCountryListCell(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TabletItemPopupCountryListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TabletItemPopupCountryListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_rate_country_cell, this);
        listView = (ListView) v.findViewById(R.id.tablet_item_rate_country_cell_messageLv);
        titleTxt = (OhTextView) v.findViewById(R.id.tablet_item_rate_country_cell_titleTxt);

        // The bitmap is decoded only to read its pixel height. For example, an image 300 pixels
        // tall gives a list 300 pixels tall, however many rows there are.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.tablet_news_pop_down);
        ViewGroup.LayoutParams vpLayoutParams = listView.getLayoutParams();
        vpLayoutParams.height = bitmap.getHeight();
        //初始化listview的高度
        listView.setLayoutParams(vpLayoutParams);

        adapter = new CcyAdapter(getContext());

        listView.setVerticalScrollBarEnabled(false);
        // A cache colour hint of 0 (transparent) stops the list drawing an opaque background while
        // it scrolls.
        listView.setCacheColorHint(0);
        listView.setSelector(context.getResources().getDrawable(R.drawable.timer_list_selector));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                if (listener != null) {
                    listener.onCcyItemSelected(position, ccyVOList.get(position));
                }
            }
        });
        // Returning false leaves the event unconsumed, so the ListView still scrolls and handles
        // clicks after the listener has seen the event.
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (listener != null) {
                    listener.onListTouch(event);
                }
                return false;
            }
        });
    }


    private CountryListListener listener;

    /**
     * Only one listener is held. A later call replaces the earlier one, and passing null stops all
     * forwarding.
     */
    public void setItemLvListener(CountryListListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the existing rows without changing the list, and calls resetText on the title.
     */
    public void refresh() {
        titleTxt.resetText();
        adapter.notifyDataSetChanged();
    }

    public interface CountryListListener {

        void onCcyItemSelected(int position, CcyVO ccy);

        void onListTouch(MotionEvent event);

    }

}
