/*
 * Row view for one interest-rate line, inflating its layout into this RelativeLayout and exposing
 * setters for a label and a percentage value, each written straight to its TextView as given.
 */
package com.gt.citic.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.citic.R;

/**
 * 利率信息内容Cell
 */
public class InterestRateItemView extends RelativeLayout {

	// ===== 属性 =================================================================================

	/** 利率信息内容元素句柄 */
	private TextView percentLabel, percentValue;

	// ===== 方法 ===============================================================================

	public InterestRateItemView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view, so the returned root is this and both lookups
		// search its children.
		View layout = inflater.inflate(R.layout.item_rate_info_interest_rate_item, this);
		percentLabel = (TextView) layout.findViewById(R.id.ItemRateInfoInterestRate_percentLabel);
		percentValue = (TextView) layout.findViewById(R.id.ItemRateInfoInterestRate_percentValue);
	}

	public void setPercentLabel(String label) {
		percentLabel.setText(label);
	}

	public void setPercentValue(String value) {
		percentValue.setText(value);
	}

}
