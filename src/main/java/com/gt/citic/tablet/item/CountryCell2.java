package com.gt.citic.tablet.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.c.a.b.c_2;
import com.gt.citic.R;

import lib.gt.view.OhTextView;

/**
 * 國家
 *
 */
public class CountryCell2 extends LinearLayout {
	
	private OhTextView titleTxt;
	
	/**
	 * Built once per cell and kept; no shown method reads it.
	 */
	private c_2 imageOptions;

	

	public CountryCell2(Context context) {
		super(context);
		setupViews();
	}

	// 初始化
	private void setupViews() {		
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_loan_country_list_cell, this);
		titleTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_country_list_cell_titleTxt);
		
		// 貸款專區圖片快取
		imageOptions = new c_2.a().b(true).c(true).d(true).a().a(com.c.a.b.a.f.EXACTLY).b();
		
		// Gives each country row 5 pixels of space above and below the title.
		setPadding(0, 5, 0, 5);
		
	}
	
	/**
	 * 設定國家顯示
	 * @param country
	 */
	public void setCountryTitle(String country){		
		titleTxt.setText(country);
	}


}
