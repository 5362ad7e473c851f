/*
 * A side-menu entry that shows an icon and a title and switches between a selected look and a
 * normal look. Its icon and title resource ids come only from XML attributes, read in the
 * two-argument constructor; setOn applies them all, and refreshTitle rewrites only the title.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.ResourceIds;
import com.gt.citic.util.ScreenUtils;

public class TabletItemSideMenuCell extends RelativeLayout {
	private int normalIconRes;
	private int selectedIconRes;
	private int titleRes;

	private TextView titleText;
	private ImageView iconImg;
	private ImageView bgImg;

	/**
	 * This constructor leaves all three resource ids at 0.
	 */
	public TabletItemSideMenuCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TabletItemSideMenuCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indices 0, 1 and 2 hold the selected icon, the normal icon and the title, and a missing
		// attribute yields 0. They are read before initView because initView calls setOn(false),
		// which uses them.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TabletItemSideMenuCell);
		selectedIconRes = typedArray.getResourceId(0, 0);
		normalIconRes = typedArray.getResourceId(1, 0);
		titleRes = typedArray.getResourceId(2, 0);
		typedArray.recycle();
		initView();
	}

	public TabletItemSideMenuCell(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// All four values are 0 dp, so padding is cleared on every side.
		float left = ScreenUtils.dpToPx(getContext(), 0);
		float top = ScreenUtils.dpToPx(getContext(), 0);
		float right = ScreenUtils.dpToPx(getContext(), 0);
		float bottom = ScreenUtils.dpToPx(getContext(), 0);

		setPadding((int) left, (int) top, (int) right, (int) bottom);
		LayoutInflater flaterInflater = LayoutInflater.from(getContext());
		View view = flaterInflater.inflate(R.layout.tablet_item_side_menu_cell, this, true);
		titleText = (TextView) view.findViewById(R.id.TabletItemSideMenuCell_titleTex);
		iconImg = (ImageView) view.findViewById(R.id.TabletItemSideMenuCell_iconImg);
		bgImg = (ImageView) view.findViewById(R.id.TabletItemSideMenuCell_bgImg);
		setOn(false);
	}

	/**
	 * The title is rewritten on every call. Selected gives the selected icon, blue text and a
	 * shown background. Normal gives the normal icon, white text and an INVISIBLE background,
	 * which keeps the cell's size unchanged.
	 */
	public void setOn(boolean on) {
		titleText.setText(titleRes);
		if (on) {
			iconImg.setImageResource(selectedIconRes);
			titleText.setTextColor(getResources().getColor(R.color.text_color_blue));
			bgImg.setVisibility(View.VISIBLE);
		} else {
			iconImg.setImageResource(normalIconRes);
			titleText.setTextColor(getResources().getColor(R.color.white));
			bgImg.setVisibility(View.INVISIBLE);
		}
	}

	public void refreshTitle() {
		titleText.setText(titleRes);
	}
}
