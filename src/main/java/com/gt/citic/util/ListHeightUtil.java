/*
 * Adds up the measured height of every adapter item plus one divider per item, giving the pixel
 * height the whole list needs.
 */
package com.gt.citic.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * listView 高度计算
 *
 */
public class ListHeightUtil {

    /**
     * 计算listView 高度
     */
    public static int getListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        // Each item is built fresh, with no recycled view, and measured without size limits. Three
        // 40px rows with a 1px divider give 123, one divider more than is drawn. A list with no
        // adapter throws a NullPointerException.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            // 计算子项View 的宽高
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight()
                    + listView.getDividerHeight();
        }
        return totalHeight;
    }
}
