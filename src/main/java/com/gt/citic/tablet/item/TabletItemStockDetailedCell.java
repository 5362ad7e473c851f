/*
 * A detail panel for one stock: text fields filled by setters, a large image, a news list and add,
 * news, buy and sell controls. The class is its own click listener, and onClick routes each tap by
 * view id to one of four optional callback interfaces; a tap with no callback registered does
 * nothing. The two change setters colour their text by the sign they find in the string. When
 * hosted by TabletMainActivity, the news button is shown only if the application reports updates
 * enabled.
 */
package com.gt.citic.tablet.item;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.tablet.activity.TabletMainActivity;

import lib.gt.view.OhTextView;

public class TabletItemStockDetailedCell extends LinearLayout implements View.OnClickListener{

	private OhTextView nameAndSymbolTxt;
	private OhTextView priceTxt;
	private OhTextView rateTxt;
	private OhTextView percentageTxt;
	private OhTextView pctChangeTxt;
	private OhTextView updateTxt;
	private OhTextView waveTxt;
	private OhTextView detailedTxt;
	private OhTextView newsBtnTxt;
	private OhTextView buyBtnTxt;
	private OhTextView sellBtnTxt;
	
	private ImageView detailedImg;
	private ImageView addBtnImg;
	
	private ListView newsListView;
	private RelativeLayout detailedLayout;
	
	private AddListener addListener;
	private NewsListener newsListener;
	private BigImageListener bigImageListener;
	private UserOperationListener userOperationListener;
	
	public TabletItemStockDetailedCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TabletItemStockDetailedCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TabletItemStockDetailedCell(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the layout under this LinearLayout, so
		// view.findViewById searches those children.
		View view = inflater.inflate(R.layout.tablet_item_stock_detailed_cell, this);
		
		nameAndSymbolTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_nameAndSymbolTxt);
		priceTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_priceTxt);
		rateTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_rateTxt);
		percentageTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_percentageTxt);
		pctChangeTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_pctChangeTxt);
		updateTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_updateTxt);
		waveTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_waveTxt);
		detailedTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_detailedTxt);
		newsBtnTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_newsBtnTxt);
		buyBtnTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_buyBtnTxt);
		sellBtnTxt = (OhTextView) view.findViewById(R.id.tablet_item_stock_detailed_cell_sellBtnTxt);
		
		detailedImg = (ImageView) view.findViewById(R.id.tablet_item_stock_detailed_cell_detailedImgV);
		addBtnImg = (ImageView) view.findViewById(R.id.tablet_item_stock_detailed_cell_addBtnImgV);
		newsListView = (ListView) view.findViewById(R.id.tablet_item_stock_detailed_cell_newsListLv);
		detailedLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_stock_detailed_cell_detailedRl);
		
		// Removes dividers and the scroll bar and sets the cache colour hint to 0 (transparent);
		// the selector drawable marks pressed rows.
		newsListView.setDivider(null);
		newsListView.setVerticalScrollBarEnabled(false);
		newsListView.setCacheColorHint(0);
		newsListView.setSelector(getContext().getResources().getDrawable(R.drawable.timer_list_selector));
		
		// Taps on all five of these views arrive at onClick below.
		addBtnImg.setOnClickListener(this);
		newsBtnTxt.setOnClickListener(this);
		buyBtnTxt.setOnClickListener(this);
		sellBtnTxt.setOnClickListener(this);
		detailedLayout.setOnClickListener(this);
		
		Context context = getContext();
		// Outside TabletMainActivity both controls keep the visibility set in the layout. Inside
		// it, the add button is visible in either case and only the news button depends on
		// isUpdateEnabled; INVISIBLE keeps the button's space.
		if(context instanceof TabletMainActivity){
			if(((TabletMainActivity) context).getCiticApplication().isUpdateEnabled()){
				newsBtnTxt.setVisibility(View.VISIBLE);
				addBtnImg.setVisibility(View.VISIBLE);
			}else{
				newsBtnTxt.setVisibility(View.INVISIBLE);
				addBtnImg.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setNameAndSymbolTxt(String nameAndSymbol) {
		nameAndSymbolTxt.setText(nameAndSymbol);
	}

	public void setPriceTxt(String price) {
		priceTxt.setText(price);
	}

	public void setRateTxt(String rate) {
		rateTxt.setText(rate);
	}

	@SuppressWarnings("deprecation")
	public void setPercentageTxt(String percentage) {
		percentageTxt.setText(percentage);
		// The checks run in order: "+", then "-", then "0.000". So "+1.25%" gets a green up arrow,
		// "-0.80%" a red down arrow and "0.000%" black text with no arrow. A string that matches
		// none, such as "N/A", keeps the colour and arrow from the previous call. A null argument
		// throws at contains, after setText has already run.
		if (percentage.contains("+")) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_data_arrow_up);
			// setCompoundDrawables draws only within the bounds set here; using the minimum width
			// and height shows the arrow at its own size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			percentageTxt.setCompoundDrawables(drawable, null, null, null);
			percentageTxt.setTextColor(getResources().getColor(R.color.stock_change_green));
		} else if(percentage.contains("-")) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_data_arrow_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			percentageTxt.setCompoundDrawables(drawable, null, null, null);
			percentageTxt.setTextColor(getResources().getColor(R.color.stock_change_red));
		} else if(percentage.contains("0.000")) {
			percentageTxt.setTextColor(getResources().getColor(R.color.black));
			percentageTxt.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Uses the same sign rules as setPercentageTxt but adds no arrow. "+0.000" matches "+" first
	 * and turns green.
	 */
	public void setPctChangeTxt(String pctChange) {
		pctChangeTxt.setText(pctChange);
		if (pctChange.contains("+")) {
			pctChangeTxt.setTextColor(getResources().getColor(R.color.stock_change_green));
		} else if(pctChange.contains("-")) {
			pctChangeTxt.setTextColor(getResources().getColor(R.color.stock_change_red));
		} else if(pctChange.contains("0.000")) {
			pctChangeTxt.setTextColor(getResources().getColor(R.color.black));
		}
	}

	public void setUpdateTxt(String update) {
		updateTxt.setText(update);
	}

	public void setWaveTxt(String wave) {
		waveTxt.setText(wave);
	}
	
	/**
	 * The bitmap is always set. With show true, detailedTxt fades from opaque to clear over 3000
	 * ms; otherwise it is hidden at once. In both cases the text ends at alpha 0.
	 */
	public void setBigImage(Bitmap bitmap, boolean show) {
		detailedImg.setImageBitmap(bitmap);
		if (show) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(detailedTxt, "alpha", 1.0f, 0.0f);
			animator.setDuration(3000);
			animator.start();
		} else {
			detailedTxt.setAlpha(0.0f);
		}
	}
	
	public void setAddListener(AddListener addListener) {
		this.addListener = addListener;
	}
	
	public void setNewListAdapter(ListAdapter adapter) {
		newsListView.setAdapter(adapter);
	}
	
	public void setNewsListener(NewsListener newsListener) {
		this.newsListener = newsListener;
	}
	
	public void setBigImageListener(BigImageListener bigImageListener) {
		this.bigImageListener = bigImageListener;
	}
	
	public void setUserOperationListener(UserOperationListener userOperationListener) {
		this.userOperationListener = userOperationListener;
	}
	
	/**
	 * Calls resetText on the three button labels and on the detail label.
	 */
	public void resetButtons() {
		newsBtnTxt.resetText();
		buyBtnTxt.resetText();
		sellBtnTxt.resetText();
		detailedTxt.resetText();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through with no effect.
		switch (v.getId()) {
			case R.id.tablet_item_stock_detailed_cell_addBtnImgV:
				if (addListener != null) {
					addListener.onAdd();
				}
				break;
			case R.id.tablet_item_stock_detailed_cell_newsBtnTxt:
				if (newsListener != null) {
					newsListener.onNews();
				}
				break;
			case R.id.tablet_item_stock_detailed_cell_detailedRl:
				if (bigImageListener != null) {
					bigImageListener.onBigImageClick();
				}
				break;
			case R.id.tablet_item_stock_detailed_cell_buyBtnTxt:
				if (userOperationListener != null) {
					userOperationListener.onBuy();
				}
				break;
			case R.id.tablet_item_stock_detailed_cell_sellBtnTxt:
				if (userOperationListener != null) {
					userOperationListener.onSell();
				}
				break;
		}
	}
	
	public interface AddListener{
    	public void onAdd();
    }
	
	public interface NewsListener{
    	public void onNews();
    }
	
	public interface BigImageListener{
    	public void onBigImageClick();
    }
	
	/**
	 * Buy and sell taps both go to this one listener, so a single registration covers both.
	 */
	public interface UserOperationListener{
    	public void onSell();
    	public void onBuy();
    }
}
