/*
 * Popup list of message strings whose styling depends on screen size. A tapped row's position and
 * text go to one listener. setMessageList puts the array into a new ArrayAdapter and keeps it for
 * the click handler. initView sizes the list from a drawable's height. On screens of 7 inches or
 * less it shows a scroll bar that does not fade. Larger screens hide the scroll bar and use a list
 * 20 pixels shorter.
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
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

public class TabletItemRatePopupCell extends LinearLayout {

    private ListView listView;
    private OhTextView titleTxt;

    /**
     * Replaced by setMessageList. The click handler reads it by row position, so it must stay the
     * same array the adapter shows.
     */
    private String[] messages = new String[]{};

    private Context context;
    public TabletItemRatePopupCell(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TabletItemRatePopupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TabletItemRatePopupCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void setMessageList(String[] messages) {
        this.messages = messages;
        // A new adapter is created on each call, and each row uses the shared one-line text
        // layout.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.tablet_item_rate_cell_textview, messages));
    }

    private void initView() {
        final View v = LayoutInflater.from(getContext()).inflate(
                R.layout.tablet_item_rate_popup_cell, this);
        titleTxt = (OhTextView) v.findViewById(R.id.tablet_item_rate_popup_cell_titleTxt);
        listView = (ListView) v.findViewById(R.id.tablet_item_rate_popup_cell_messageLv);
        // The vertical scroll bar is shown only when the screen measures 7 inches or less.
        listView.setVerticalScrollBarEnabled(ScreenUtils.getScreenInches(getContext()) <= 7);
        listView.setCacheColorHint(0);
        listView.setSelector(context.getResources().getDrawable(R.drawable.timer_list_selector));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick3(position, messages[position]);
                }
            }
        });
        Bitmap popupBackground = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_interest_rate_pop_down);
        ViewGroup.LayoutParams vpLayoutParams = listView.getLayoutParams();
        // For example, a 200-pixel background image gives a 200-pixel list on a 7-inch screen and
        // a 180-pixel list on a larger one.
        if (ScreenUtils.getScreenInches(getContext()) <= 7) {
            vpLayoutParams.height = popupBackground.getHeight();
        } else {
            // 大屏平板上列表高度减少20
            vpLayoutParams.height = popupBackground.getHeight() - 20;
        }
        //初始化listview的高度
        listView.setLayoutParams(vpLayoutParams);

        // 7寸及以下的平板上关闭滚动条渐隐和边缘渐变
        if (ScreenUtils.getScreenInches(getContext()) <= 7) {
            listView.setScrollBarFadeDuration(0);
            listView.setVerticalFadingEdgeEnabled(false);
        }
    }

    private MessageItemListener listener;

    /**
     * Replaces any earlier listener. Passing null stops click reports.
     */
    public void setMessageLvListener(MessageItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only the title is reset here; the list rows are not redrawn.
     */
    public void refresh() {
        titleTxt.resetText();
    }

    // - Classs & Interfaces

    public interface MessageItemListener {

        void onItemClick3(int position, String message);

    }

}
