/*
 * Builds a list row that shows one country name: the constructor inflates the row layout into this
 * LinearLayout, keeps its title text view and sets vertical padding, and setCountryTitle then only
 * replaces that text, so a reused row shows whatever was last passed.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.gt.citic.R;

import lib.gt.view.OhTextView;

/**
 * 國家
 *
 */
public class CountryCell2 extends LinearLayout {
	
	private OhTextView titleTxt;
	
	private DisplayImageOptions imageOptions;

	

	public CountryCell2(Context context) {
		super(context);
		setupViews();
	}

	// 初始化
	private void setupViews() {		
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_loan_country_list_cell, this);
		titleTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_country_list_cell_titleTxt);
		
		// 貸款專區圖片快取
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading().imageScaleType(ImageScaleType.EXACTLY).build();
		
		// Padding values are pixels: 5 above and 5 below the inflated content.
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
