/*
 * A two-line cell with a title and a content text. Callers set each view's colours, background and
 * visibility one by one after construction.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.citic.R;

import lib.gt.view.OhTextView;

public class ClassifyCell extends LinearLayout {
	private OhTextView titleTxt;
	private OhTextView contentTxt;

	public ClassifyCell(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.tablet_item_classify_cell, this);
		titleTxt = (OhTextView) view
				.findViewById(R.id.tablet_item_classify_cell_titleTxt);
		contentTxt = (OhTextView) view
				.findViewById(R.id.tablet_item_classify_cell_contentTxt);
	}

	/**
	 * Setting a title also makes it visible again, undoing an earlier hideTitle. setContent has no
	 * such step, so a content view hidden by hideContent stays hidden after new text is set.
	 */
	public void setTitle(String text) {
		titleTxt.setText(text);
		showTitle();
	}

	public void setTitleColor(int color) {
		titleTxt.setTextColor(color);
	}

	public void setContent(String text) {
		contentTxt.setText(text);
	}

	public void setContentColor(int color) {
		contentTxt.setTextColor(color);
	}

	public void setContentBackgroundColor(int slcColor) {
		contentTxt.setBackgroundColor(slcColor);
	}

	public void showTitle() {
		titleTxt.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		titleTxt.setVisibility(View.GONE);
	}

	public void hideContent() {
		contentTxt.setVisibility(View.GONE);
	}

}
