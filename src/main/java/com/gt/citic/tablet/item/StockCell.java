/*
 * Shows one stock row: name, nominal value, change, volume, turnover and a next-page arrow,
 * inflated once in the constructor. The text setters ignore null and otherwise replace the text,
 * with the change column colored by sign; the layout methods hide columns, realign text or swap
 * the background, and none of them undoes another, so a reused row keeps whatever layout calls
 * were made before.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gt.citic.R;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

/**
 * 股票Cell
 *
 */
public class StockCell extends LinearLayout {

	// 股票名稱、面額、漲跌幅、成交量、成交金額
	private OhTextView stockNameTxt, nomTxt, changeTxt, volumeTxt, turnoverTxt;
	private LinearLayout contentLayout;
	private ImageView nextIcon;

	public StockCell(Context context) {
		super(context);
		setupViews();
	}

	// 初始化
	private void setupViews() {
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_stock_list_cell, this);
		contentLayout = (LinearLayout) view.findViewById(R.id.tablet_item_stock_list_cell_contentLl);
		stockNameTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_cell_stockNameTxt);
		nomTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_cell_nomTxt);
		changeTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_cell_changeTxt);
		volumeTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_cell_volumeTxt);
		turnoverTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_list_cell_turnoverTxt);
		nextIcon = (ImageView) view.findViewById(R.id.tablet_item_stock_list_cell_nextImgV);

		// 計算螢幕尺寸，若尺寸小於等於7吋，將股票名稱的寬度強制為250
		if (ScreenUtils.getScreenInches(getContext()) <= 7.0) {
			ViewGroup.LayoutParams params = stockNameTxt.getLayoutParams();
			params.width = 250;
			stockNameTxt.setLayoutParams(params);
		}
	}

	/**
	 * 設定股票名稱
	 * 
	 * @param string
	 *            股票名稱
	 */
	public void setStockNameTxt(String string) {
		// Null leaves the previous text in place, so a reused row keeps its old name.
		if (string != null) {
			stockNameTxt.setText(string);
		}
	}

	/**
	 * 設定面額
	 * 
	 * @param string
	 *            面額資訊
	 */
	public void setNomTxt(String string) {
		if (string != null) {
			nomTxt.setText(string);
		}
	}

	/**
	 * 設定漲跌幅，會影響字體顏色
	 * 
	 * @param string
	 *            漲跌幅資訊
	 */
	public void setChangeTxt(String string) {
		// Both this and setStockTxt write to the same change view; only this one colors by sign.
		setChangeTextColored(string, true);
	}

	/**
	 * 設定現價資訊
	 * 
	 * @param string
	 *            現價資訊
	 */
	public void setStockTxt(String string) {
		setChangeTextColored(string, false);
	}

	/**
	 * <pre>
	 * 設定股票「字體」顏色，漲跌幅的字體顏色會依據內容作變化
	 * 有+、-、=三種狀態可判斷
	 * </pre>
	 * 
	 * @param string
	 *            漲跌幅資訊或現價資訊
	 * @param isChange
	 *            true:漲跌幅資訊、false:現價資訊
	 */
	public void setChangeTextColored(String string, boolean isChange) {
		if (string != null) {
			// 漲跌幅，會顯示顏色
			if (isChange && string.contains("(")) {
				// Coloring applies only to text containing a parenthesis, and the minus check
				// comes first: '-0.3(-1.2%)' is red, '+0.5(+1.0%)' is green, and '0.00(=)' loses
				// its equals sign and shows in black.
				if (string.contains("-")) {
					changeTxt.setTextColor(getContext().getResources().getColor(R.color.stock_change_red));
				} else if (string.contains("+")) {
					changeTxt.setTextColor(getContext().getResources().getColor(R.color.stock_change_green));
					// 價格持平
				} else if (string.contains("=")) {
					string = string.replaceAll("=", "");
					changeTxt.setTextColor(getContext().getResources().getColor(R.color.black));
					// 其他情況
				} else {
					changeTxt.setTextColor(getContext().getResources().getColor(R.color.black));
				}
				// 現價資訊，只會是黑色
			} else {
				// Current prices, and change text without a parenthesis, are always drawn in
				// black.
				changeTxt.setTextColor(getContext().getResources().getColor(R.color.black));
			}

			// 最後設定資料
			changeTxt.setText(string);
		}
	}

	/**
	 * 設定成交量
	 * 
	 * @param string
	 *            成交量資訊
	 */
	public void setVolumeTxt(String string) {
		if (string != null) {
			volumeTxt.setText(string);
		}
	}

	/**
	 * 設定成交金額
	 * 
	 * @param string
	 *            成交金額
	 */
	public void setTurnoverTxt(String string) {
		if (string != null) {
			turnoverTxt.setText(string);
		}
	}

	/**
	 * 隱藏漲跌幅、成交量、成交金額(元素看不見)
	 */
	public void hideValues() {
		// INVISIBLE keeps each column's space, unlike the GONE used by the layout methods below,
		// so the remaining columns do not shift.
		changeTxt.setVisibility(View.INVISIBLE);
		volumeTxt.setVisibility(View.INVISIBLE);
		turnoverTxt.setVisibility(View.INVISIBLE);
	}

	/**
	 * 設定名稱佈局<br>
	 * 隱藏成交量、成交金額、移動下一頁圖示
	 */
	public void setNameOnlyLayout() {
		volumeTxt.setVisibility(View.GONE);
		turnoverTxt.setVisibility(View.GONE);
		// The arrow keeps its space here, whereas setCompactNameLayout removes it with GONE.
		nextIcon.setVisibility(View.INVISIBLE);
		changeTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		nomTxt.setGravity(Gravity.CENTER);
	}

	/**
	 * 設定名稱佈局<br>
	 * 隱藏面額、成交量、成交金額、移動下一頁圖示
	 */
	public void setCompactNameLayout() {
		volumeTxt.setVisibility(View.GONE);
		turnoverTxt.setVisibility(View.GONE);
		nextIcon.setVisibility(View.GONE);
		// The nominal value is only made invisible, so its column still takes space between name
		// and change.
		nomTxt.setVisibility(View.INVISIBLE);
		changeTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		changeTxt.setPadding(0, 0, 5, 0);
		nomTxt.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams params = stockNameTxt.getLayoutParams();
		// Replaces the 250-pixel width set for small screens so the name takes only the width it
		// needs.
		params.width = LayoutParams.WRAP_CONTENT;
		stockNameTxt.setLayoutParams(params);
	}

	/**
	 * 設定股票顯示成交金額
	 */
	public void showTurnover() {
		// Each turnover toggle first centers every value column, which also replaces the right
		// alignment set by the name-only or no-volume layouts.
		nomTxt.setGravity(Gravity.CENTER);
		changeTxt.setGravity(Gravity.CENTER);
		volumeTxt.setGravity(Gravity.CENTER);
		turnoverTxt.setGravity(Gravity.CENTER);
		turnoverTxt.setVisibility(VISIBLE);
	}

	/**
	 * 設定股票隱藏成交金額
	 */
	public void hideTurnover() {
		nomTxt.setGravity(Gravity.CENTER);
		changeTxt.setGravity(Gravity.CENTER);
		volumeTxt.setGravity(Gravity.CENTER);
		turnoverTxt.setGravity(Gravity.CENTER);
		turnoverTxt.setVisibility(GONE);
	}

	/**
	 * 設定沒有成交量的佈局<br>
	 * 隱藏成交量、成交金額
	 */
	public void setNoVolumeLayout() {
		volumeTxt.setVisibility(View.GONE);
		turnoverTxt.setVisibility(View.GONE);
		changeTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		nomTxt.setGravity(Gravity.CENTER);
	}

	/**
	 * 設定是否顯示外框<br>
	 * 顯示:是外框的背景<br>
	 * 不顯示:是整個StockCell融於背景中
	 * 
	 * @param showBG
	 *            true:顯示
	 */
	public void setContentBackground(boolean showBG) {
		if (showBG) {
			contentLayout.setBackgroundResource(R.drawable.tablet_stock_data_list);
		} else {
			// Resource id 0 removes the background, letting the row blend into its parent.
			contentLayout.setBackgroundResource(0);
		}

	}
}
