/*
 * Shows the language choices from a string-array resource as a ListView inside this row, one
 * text-view row per entry, and passes item clicks to whatever listener setLanguageListener
 * installs; the clicked position matches the index in that array.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gt.citic.R;

/**
 * 語言設定Cell
 *
 */
public class LanguageCell extends LinearLayout {

	private String[] languageNames = null;
	private ListView languageListView;
	/**
	 * Kept for the selector drawable lookup; it is the same context given to super.
	 */
	private Context context;

	public LanguageCell(Context context) {
		super(context);
		this.context = context;
		setupViews();
	}

	// 初始化
	private void setupViews() {
		languageNames = getContext().getResources().getStringArray(R.array.settingLanguage);
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_language_cell, this);
		languageListView = (ListView) view.findViewById(R.id.tablet_item_language_cell_languageListV);
		languageListView.setVerticalScrollBarEnabled(false);
		// A zero (transparent) cache color hint keeps the list from filling its background with a
		// solid color while scrolling.
		languageListView.setCacheColorHint(0);
		languageListView.setSelector(context.getResources().getDrawable(R.drawable.timer_list_selector));
		languageListView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.tablet_item_language_cell_textview, languageNames));
	}

	// 設定點擊更換語言Listener
	public void setLanguageListener(AdapterView.OnItemClickListener itemClickListener) {
		languageListView.setOnItemClickListener(itemClickListener);
	}
}
