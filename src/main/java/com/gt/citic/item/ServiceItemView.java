/*
 * A service grid tile with an image and a name. Images load through the ImageDownloader held by
 * the application object, tagged "ItemServiceCell".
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
 * 服务网格单元格：图片和名称
 */
public class ServiceItemView extends LinearLayout {

	private ItemImageView imageView;
	private OhTextView textView;

	public ServiceItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(R.layout.item_service_cell, this, true);
		imageView = (ItemImageView) layout.findViewById(R.id.ItemServiceCell_imageView);
		textView = (OhTextView) layout.findViewById(R.id.ItemServiceCell_textView);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * 加载图片，delay 原样传给图片下载
	 */
	public void loadImage(String url, long delay) {
		// The application context must be a CiticApplication, or this cast throws
		// ClassCastException.
		ImageDownloader network = ((CiticApplication) getContext().getApplicationContext())
				.getImageDownloader();
		imageView.loadImageDelayed(url, "ItemServiceCell", network, delay);
	}

	/**
	 * 设置图片地址；null 清空图片
	 */
	public void setImageUrl(String url) {
		// A null URL clears the current image instead of loading; any other URL loads at once with
		// zero delay.
		if (url == null) {
			imageView.setImageDrawable(null);
		} else {
			loadImage(url, 0);
		}
	}
}
