/*
 * Product list cell with an icon and a title, built by inflating its layout into itself; the icon
 * is fetched through the application's ImageDownloader and can be hidden for text-only cells.
 */
package com.gt.citic.item;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.CiticApplication;
import com.gt.citic.R;
import com.gt.citic.support.ImageDownloader;

/**
 * 产品列表单元格
 * 
 */
public class ProductCellView extends LinearLayout {

	// ========== 属性 =============

	private ItemImageView iconView;
	private TextView textView;

	// ========== 方法 ============

	public ProductCellView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot true adds the layout to this view and returns this, so findViewById
		// searches its children.
		View layout = inflater.inflate(R.layout.item_product_cell, this, true);
		iconView = (ItemImageView) layout.findViewById(R.id.ItemProductCell_imageView);
		textView = (TextView) layout.findViewById(R.id.ItemProductCell_textView);
	}

	public void setImageUrl(String url) {
		ImageDownloader network = ((CiticApplication) getContext().getApplicationContext())
				.getImageDownloader();
		iconView.loadImage(url, "ItemProductCell", network);
	}

	public void hideIcon() {
		iconView.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		// The title is parsed as HTML, so markup in it is rendered and entities are decoded.
		textView.setText(Html.fromHtml(title));
	}

}
