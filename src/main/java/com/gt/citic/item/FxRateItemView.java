/*
 * Row view for one exchange-rate line: it inflates its layout into itself and exposes setters for
 * the currency icon, currency name, buy rate and sell rate text. The icon is fetched through the
 * application's shared ImageDownloader; each text setter writes straight to its label.
 */
package com.gt.citic.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.citic.CiticApplication;
import com.gt.citic.R;
import com.gt.citic.support.ImageDownloader;

import lib.gt.view.OhTextView;

/**
 * 汇率信息内容Cell
 * 
 */
public class FxRateItemView extends LinearLayout {

	// ===== 属性 =================================================================================

	/** 汇率信息内容元素句柄 */
	private ItemImageView ccyIcon;
	private OhTextView ccyLabel, buyLabel, sellLabel;

	// ===== 方法 ===============================================================================

	public FxRateItemView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout and returns this view, so the lookups
		// below search its children.
		View layout = inflater.inflate(R.layout.item_rate_info_fx_rate_item, this);

		ccyIcon = (ItemImageView) layout.findViewById(R.id.ItemRateFxRateItem_ccyIcon);
		ccyLabel = (OhTextView) layout.findViewById(R.id.ItemRateFxRateItem_ccyLabel);
		buyLabel = (OhTextView) layout.findViewById(R.id.ItemRateFxRateItem_buyLabel);
		sellLabel = (OhTextView) layout.findViewById(R.id.ItemRateFxRateItem_sellLabel);
	}

	/**
	 * 设置货币图标
	 */
	public void setCcyIcon(String url) {
		// Requires the application context to be a CiticApplication, since the downloader comes
		// from it.
		ImageDownloader network = ((CiticApplication) getContext().getApplicationContext())
				.getImageDownloader();
		ccyIcon.loadImage(url, "ItemRateInfoFxRateItem", network);
	}

	public void setCcyLabel(String label) {
		ccyLabel.setText(label);
	}

	public void setBuyLabel(String label) {
		buyLabel.setText(label);
	}

	public void setSellLabel(String label) {
		sellLabel.setText(label);
	}

	/**
	 * 设置背景色为“白透明2”
	 */
	public void setWhiteBackground() {
		// Replaces whatever background the row had; nothing in this class sets it back.
		setBackgroundResource(R.drawable.bg_white_transparent02);
	}

}
