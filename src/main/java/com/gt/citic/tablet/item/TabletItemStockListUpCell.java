/*
 * A header row for tablet stock lists that shows the column titles above the rows. Callers choose
 * a column set with resetTitles or one of the set methods. Each of these changes the titles,
 * visibility and alignment of only the columns it touches, so the final header depends on which
 * calls came before. refreshTitles calls resetText on all five titles. The constructor sets the
 * top padding and, on small screens, the first column's width.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

public class TabletItemStockListUpCell extends LinearLayout {
	private OhTextView stockNameTitleTxt;
	private OhTextView nomTitleTxt;
	private OhTextView changeTitleTxt;
	private OhTextView volumeTitleTxt;
	private OhTextView turnoverTitleTxt;
	private LinearLayout titleLayout;
	private ImageView nextTitleImg;

	public TabletItemStockListUpCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TabletItemStockListUpCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TabletItemStockListUpCell(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.tablet_item_stock_list_up_cell, this);
		titleLayout = (LinearLayout) view.findViewById(R.id.tablet_item_stock_list_up_cell_titleLl);
		stockNameTitleTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_up_cell_stockNameTitleTxt);
		nomTitleTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_up_cell_nomTitleTxt);
		changeTitleTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_up_cell_changeTitleTxt);
		volumeTitleTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_up_cell_volumeTitleTxt);
		turnoverTitleTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_up_cell_turnoverTitleTxt);
		nextTitleImg = (ImageView) view.findViewById(R.id.tablet_item_stock_list_up_cell_nextTitleImgV);
		
		//7寸的需要设置一次大小
		if (ScreenUtils.getScreenInches(this.getContext()) <= 7) {
			// The width of 250 is in raw pixels, not dp, and is applied only when getScreenInches
			// returns 7 or less.
			ViewGroup.LayoutParams newsListParams = stockNameTitleTxt.getLayoutParams();
			newsListParams.width = 250;
			stockNameTitleTxt.setLayoutParams(newsListParams);
		}
		// Converts 5 dp to pixels with the display metrics; at density 2.0 this gives 10 px of top
		// padding.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		setPadding(0, pixel, 0, 0);
	}
	
	/**
	 * INVISIBLE keeps the space of these three columns, unlike the GONE used by the other modes.
	 * The two titles are set from resolved strings rather than through setTextRes.
	 */
	public void resetTitles() {
		changeTitleTxt.setVisibility(View.INVISIBLE);
		volumeTitleTxt.setVisibility(View.INVISIBLE);
		turnoverTitleTxt.setVisibility(View.INVISIBLE);
		Resources resources = getContext().getResources();
		stockNameTitleTxt.setText(resources.getString(R.string.stock_cell_stock_code));
		nomTitleTxt.setText(resources.getString(R.string.stock_cell_stock_name));
	}
	
	/**
	 * The context is cast without a check, so this cell must be hosted by TabletMainActivity or a
	 * ClassCastException is thrown. The first column reads HK indices or SH indices depending on
	 * isUpdateEnabled.
	 */
	public void setHkIndexTitles() {
		volumeTitleTxt.setVisibility(View.GONE);
		turnoverTitleTxt.setVisibility(View.GONE);
		nextTitleImg.setVisibility(View.INVISIBLE);
		changeTitleTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		nomTitleTxt.setGravity(Gravity.CENTER);
		
		TabletMainActivity tabletMainActivity = (TabletMainActivity) getContext();
		if(tabletMainActivity.getCiticApplication().isUpdateEnabled()){
			stockNameTitleTxt.setTextRes(R.string.stock_cell_hk_indices);
		}else{
			stockNameTitleTxt.setTextRes(R.string.stock_cell_sh_indices);
		}
		nomTitleTxt.setTextRes(R.string.stock_cell_hk_last);
		changeTitleTxt.setTextRes(R.string.stock_cell_change);
	}
	
	/**
	 * Like setHkIndexTitles, but it leaves nextTitleImg alone and does not use the context.
	 */
	public void setStockCodeTitles() {
		volumeTitleTxt.setVisibility(View.GONE);
		turnoverTitleTxt.setVisibility(View.GONE);
		changeTitleTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		nomTitleTxt.setGravity(Gravity.CENTER);
		stockNameTitleTxt.setTextRes(R.string.stock_cell_stock_code);
		nomTitleTxt.setTextRes(R.string.stock_cell_nom);
		changeTitleTxt.setTextRes(R.string.stock_cell_change);
	}
	
	/**
	 * Shows turnover but leaves volume visibility as an earlier call set it; only the change title
	 * text is set here.
	 */
	public void setChangeTitles() {
		nomTitleTxt.setGravity(Gravity.CENTER);
		nomTitleTxt.setGravity(Gravity.CENTER);
		changeTitleTxt.setGravity(Gravity.CENTER);
		volumeTitleTxt.setGravity(Gravity.CENTER);
		turnoverTitleTxt.setGravity(Gravity.CENTER);
		turnoverTitleTxt.setVisibility(View.VISIBLE);
		changeTitleTxt.setTextRes(R.string.stock_cell_change);
	}
	
	public void setYearRangeTitle(AppConfig.RankingType rankingType) {
		nomTitleTxt.setGravity(Gravity.CENTER);
		nomTitleTxt.setGravity(Gravity.CENTER);
		changeTitleTxt.setGravity(Gravity.CENTER);
		volumeTitleTxt.setGravity(Gravity.CENTER);
		turnoverTitleTxt.setGravity(Gravity.CENTER);
		turnoverTitleTxt.setVisibility(View.GONE);
		int changeTitleTxtResId;
		// YearHigh and YearLow each pick their own title; any other type, including null, gets the
		// year-high title.
		if (rankingType == AppConfig.RankingType.YearHigh) {
			changeTitleTxtResId = R.string.stock_cell_param_year_high;
		} else if (rankingType == AppConfig.RankingType.YearLow) {
			changeTitleTxtResId = R.string.stock_cell_param_year_low;
		} else {
			changeTitleTxtResId = R.string.stock_cell_param_year_high;
		}
		changeTitleTxt.setTextRes(changeTitleTxtResId);
	}
	
	public void refreshTitles() {
		stockNameTitleTxt.resetText();
		nomTitleTxt.resetText();
		changeTitleTxt.resetText();
		volumeTitleTxt.resetText();
		turnoverTitleTxt.resetText();
	}
	
	/**
	 * Takes a string resource id for the first column only and leaves the other columns unchanged.
	 */
	public void setStockNameTitleTxt(int stockNameTitleTxtResId) {
		stockNameTitleTxt.setTextRes(stockNameTitleTxtResId);;
	}
}
