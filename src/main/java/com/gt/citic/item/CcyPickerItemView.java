/*
 * Row view for the currency picker list: it inflates a row layout into itself and fills an icon, a
 * title and a selectable radio indicator. bindCcy loads the currency's image through the
 * application's shared ImageDownloader and keeps the currency for getCcyVo, while bindText sets
 * only the title and selection for rows that carry plain text.
 */
package com.gt.citic.item;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.citic.CiticApplication;
import com.gt.citic.R;
import com.gt.citic.support.ImageDownloader;
import com.gt.citic.pojo.db.CcyVO;

import lib.gt.view.OhTextView;

/**
 * 货币选择器列表项
 * 
 */
public class CcyPickerItemView extends LinearLayout {

	// ====== 属性 ========================================================================

	/** 布局元素句柄 */
	private ItemImageView iconView;
	private OhTextView titleView;
	private OhTextView radioView;

	private Context context;
	private CcyVO ccy;

	// ==== 方法 ===========================================================================

	public CcyPickerItemView(Context context) {
		super(context);
		this.context = context;

		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_picker_child, this);
		iconView = (ItemImageView) findViewById(R.id.item_picker_child_icon);
		titleView = (OhTextView) findViewById(R.id.item_picker_child_title);
		radioView = (OhTextView) findViewById(R.id.item_picker_child_radio_btn);
	}

	/**
	 * 绑定货币数据
	 */
	public void bindCcy(CcyVO ccy, boolean selected) {
		// The currency is stored before the null check, so binding null makes getCcyVo return null
		// while the icon, title and radio state keep whatever was shown before.
		this.ccy = ccy;
		if (ccy != null) {
			Log.i("ItemPickerChild", "url>>" + ccy.getAvailableImage());
			String url = ccy.getAvailableImage();
			// The cast requires the application context to be a CiticApplication.
			ImageDownloader network = ((CiticApplication) getContext().getApplicationContext()).getImageDownloader();
			iconView.loadImage(url, "KEY_PICKER", network);
			titleView.setText(ccy.getName());
			radioView.setSelected(selected);
		}
	}

	/**
	 * 绑定文本
	 */
	public void bindText(String text, boolean selected) {
		if (text != null) {
			titleView.setText(text);
			radioView.setSelected(selected);
		}
	}

	public CcyVO getCcyVo() {
		return this.ccy;
	}

	public void setIconHidden(boolean hidden) {
		if (hidden == true) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.VISIBLE);
		}

	}
}
