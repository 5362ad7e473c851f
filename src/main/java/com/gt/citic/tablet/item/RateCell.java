/*
 * Displays one exchange-rate row: a currency title with a flag icon at its left, two price texts,
 * and an optional HTML note. setTitle maps the currency code, compared against AppConfig.Currency
 * names, to both a flag drawable and a localized title; the price and note setters just fill their
 * views, and setCompactLayout or hidePs/showPs change only layout or visibility, so a reused row
 * keeps earlier settings until they are changed again.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.util.CiticUtil;

import lib.gt.view.OhTextView;

/**
 * 匯率資訊的Cell
 * 
 */
public class RateCell extends LinearLayout {
	// 標題、最小限制、現金閾限
	private OhTextView titleTxt, firstPriceTxt, secondPriceTxt;
	// P.S. 的敘述
	private OhTextView psTxt;

	public RateCell(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_rate_list_cell, this);
		titleTxt = (OhTextView) view.findViewById(R.id.tablet_item_rate_list_cell_titleTxt);
		firstPriceTxt = (OhTextView) view.findViewById(R.id.tablet_item_rate_list_cell_fristPriceTxt);
		secondPriceTxt = (OhTextView) view.findViewById(R.id.tablet_item_rate_list_cell_secondPriceTxt);
		psTxt = (OhTextView) view.findViewById(R.id.tablet_item_rate_list_cell_psTxt);
	}

	/**
	 * 設定匯率的標題Title
	 * 
	 * @param currencyString
	 */
	public void setTitle(String currencyString) {
		Drawable drawable = getResources().getDrawable(getFlagResId(currencyString));
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleTxt.setCompoundDrawables(drawable, null, null, null);
		// The gap between flag and text is 10 pixels.
		titleTxt.setCompoundDrawablePadding(10);
		titleTxt.setText(getRateTitle(currencyString));
	}

	/**
	 * 設定第一筆金錢數字
	 * 
	 * @param priceString
	 */
	public void setFristPrice(String priceString) {
		// Text is shown as given, with no formatting or null check.
		firstPriceTxt.setText(priceString);
	}

	/**
	 * 設定第二筆金錢數字
	 * 
	 * @param priceString
	 */
	public void setSecondPrice(String priceString) {
		secondPriceTxt.setText(priceString);
	}

	/**
	 * 設定備註訊息
	 * 
	 * @param psString
	 */
	public void setPS(String psString) {
		// Null and empty are treated alike: the note is hidden and its old text cleared, so a
		// later showPs alone displays an empty line.
		if (psString == null || "".equals(psString)) {
			psTxt.setVisibility(View.GONE);
			psTxt.setText("");
		} else {
			// Non-empty notes are converted from HTML to styled text by CiticUtil before display.
			psTxt.setText(CiticUtil.toSpannedHtml(psString));
			psTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隱藏備註訊息
	 */
	public void hidePs() {
		// Only visibility changes here; the note text stays and reappears with showPs.
		psTxt.setVisibility(View.GONE);
	}

	/**
	 * 顯示備註訊息
	 */
	public void showPs() {
		psTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * 設定成左右兩邊排列
	 */
	public void setCompactLayout() {
		// Hiding the title and aligning the first price left and the second right puts the two
		// prices at opposite edges of the row.
		titleTxt.setVisibility(View.GONE);
		firstPriceTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		secondPriceTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	/**
	 * 匯率資訊，標題
	 * 
	 * @param currency
	 * @return
	 */
	private String getRateTitle(String currency) {
		// Null or empty input yields an empty title, any code outside the twelve checked below is
		// returned unchanged, and a matching code, such as the USD name, becomes its localized
		// rate_info string.
		String string = "";

		if (currency != null && !currency.equals("")) {
			// 未知幣別時顯示原字串
			string = currency;
			// Matching uses exact, case-sensitive equals against each enum constant's name.
			if (currency.equals(AppConfig.Currency.USD.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_usd);
			} else if (currency.equals(AppConfig.Currency.CHF.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_chf);
			} else if (currency.equals(AppConfig.Currency.SGD.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_sgd);
			} else if (currency.equals(AppConfig.Currency.CNY.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_cny);
			} else if (currency.equals(AppConfig.Currency.GBP.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_gbp);
			} else if (currency.equals(AppConfig.Currency.NOK.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_nok);
			} else if (currency.equals(AppConfig.Currency.NZD.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_nzd);
			} else if (currency.equals(AppConfig.Currency.JPY.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_jpy);
			} else if (currency.equals(AppConfig.Currency.HKD.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_hkd);
			} else if (currency.equals(AppConfig.Currency.EUR.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_eur);
			} else if (currency.equals(AppConfig.Currency.AUD.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_aud);
			} else if (currency.equals(AppConfig.Currency.CAD.toString())) {
				string = getContext().getResources().getString(R.string.rate_info_cad);
			}
		}

		return string;
	}

	/**
	 * 標題左方的圖示
	 * 
	 * @param currency
	 * @return 圖示資源編號
	 */
	private int getFlagResId(String currency) {
		// Stays 0 when the code is null, empty or not among the twelve checked below; otherwise it
		// is the drawable picked by the matching branch.
		int flagResId = 0;
		if (currency != null && !currency.equals("")) {

			if (currency.equals(AppConfig.Currency.USD.toString())) {
				flagResId = R.drawable.tablet_flag_usd;
			} else if (currency.equals(AppConfig.Currency.CHF.toString())) {
				flagResId = R.drawable.tablet_flag_chf;
			} else if (currency.equals(AppConfig.Currency.SGD.toString())) {
				flagResId = R.drawable.tablet_flag_sgd;
			} else if (currency.equals(AppConfig.Currency.CNY.toString())) {
				flagResId = R.drawable.tablet_flag_gbp;
			} else if (currency.equals(AppConfig.Currency.GBP.toString())) {
				flagResId = R.drawable.tablet_flag_eng;
			} else if (currency.equals(AppConfig.Currency.NOK.toString())) {
				flagResId = R.drawable.tablet_flag_nok;
			} else if (currency.equals(AppConfig.Currency.NZD.toString())) {
				flagResId = R.drawable.tablet_flag_nzd;
			} else if (currency.equals(AppConfig.Currency.JPY.toString())) {
				flagResId = R.drawable.tablet_flag_jpy;
			} else if (currency.equals(AppConfig.Currency.HKD.toString())) {
				flagResId = R.drawable.tablet_flag_hkd;
			} else if (currency.equals(AppConfig.Currency.EUR.toString())) {
				flagResId = R.drawable.tablet_flag_eur;
			} else if (currency.equals(AppConfig.Currency.AUD.toString())) {
				flagResId = R.drawable.tablet_flag_aud;
			} else if (currency.equals(AppConfig.Currency.CAD.toString())) {
				flagResId = R.drawable.tablet_flag_cny;
			}
		}

		return flagResId;
	}
}
