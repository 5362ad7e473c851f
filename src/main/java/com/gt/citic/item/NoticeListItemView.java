/*
 * A notice list row that inflates its layout into itself and shows a single title, passed to the
 * title view as given.
 */
package com.gt.citic.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.citic.R;

import lib.gt.view.OhTextView;

/**
 * 客户通告列表项
 */
public class NoticeListItemView extends LinearLayout {

	private OhTextView titleView;

	public NoticeListItemView(Context context) {
		super(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.item_notice_list_item, this, true);
		titleView = (OhTextView) layout.findViewById(R.id.ItemNoticeList_titleTV);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
