/*
 * A contact-us row showing a title, a description and a phone text. Tapping the phone text dials
 * the number stored through setPhoneNumber, so the shown text and the dialled number can differ.
 */
package com.gt.citic.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;
import com.gt.citic.R;

import lib.gt.view.OhTextView;

/**
 * 联系我们热线列表项：标题、说明和电话，单击电话拨号
 */
public class ContactItemView extends LinearLayout {

	private OhTextView titleView;
	private OhTextView descriptionView;
	private OhTextView phoneView;
	/** 拨号用的号码；phoneView 显示的文字可能带前缀 */
	private String phoneNumber;

	public ContactItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		// Inflating with attachToRoot true puts the layout inside this LinearLayout, so the views
		// found are its children.
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_contact_us_list_item, this, true);
		titleView = (OhTextView) layout.findViewById(R.id.ItemContactUs_titleTV);
		descriptionView = (OhTextView) layout.findViewById(R.id.ItemContactUs_descriptionTV);
		phoneView = (OhTextView) layout.findViewById(R.id.ItemContactUs_phoneTV);
		phoneView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the phone text do nothing until setPhoneNumber has given a non-empty
				// number.
				if (phoneNumber != null && !phoneNumber.equals("")) {
					ScreenUtils.callPhone(getContext(), phoneNumber);
				}
			}
		});
	}

	public void setTitle(String title) {
		// Title and description are rendered as HTML through CiticUtil; a null value becomes empty
		// text and never reaches the converter.
		titleView.setText(title == null ? "" : CiticUtil.toSpannedHtml(title));
	}

	public void setDescription(String description) {
		descriptionView.setText(description == null ? "" : CiticUtil.toSpannedHtml(description));
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhoneText(String phoneText) {
		phoneView.setText(phoneText);
	}
}
