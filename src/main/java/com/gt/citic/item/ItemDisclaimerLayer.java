/*
 * Builds the disclaimer panel in code: a vertical layout whose top is a blue title bar holding a
 * title and a close area, and whose body is a text view showing the disclaimer detail rendered
 * from HTML. Tapping the close area hides the whole panel, and it stays hidden until other code
 * makes it visible again.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cache.CacheUtil;
import com.gt.citic.R;

/**
 * The Class ItemDisclaimerLayer.
 *
 */
public class ItemDisclaimerLayer extends LinearLayout {

	/**
	 * Instantiates a new item disclaimer view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public ItemDisclaimerLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		// 7dp of padding is applied on all four sides of both the title bar and the body text.
		int padding = CacheUtil.dp2px(context, 7);
		LinearLayout titlelayout = new LinearLayout(context);
		// The 42dp title height is also the width of the close area, so the tap target is a square
		// the height of the bar.
		int titleHeight = CacheUtil.dp2px(context, 42);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
		titlelayout.setGravity(Gravity.CENTER_VERTICAL);
		titlelayout.setPadding(padding, padding, padding, padding);
		titlelayout.setBackgroundColor(Color.parseColor("#267AB4"));
		addView(titlelayout, layoutParams);
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setText(R.string.stock_disclaimer_title);
		title.setTextColor(Color.WHITE);
		// Zero width with weight 1 makes the title take all the bar width left after the
		// fixed-width close area.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1.0f;
		titlelayout.addView(title, lp);
		LinearLayout buttonLayout = new LinearLayout(context);
		Button clickToClose = new Button(context);
		clickToClose.setBackgroundResource(R.drawable.remark_btn_close);
		// A clickable Button would consume the touch itself; turning that off lets the tap reach
		// the surrounding buttonLayout, which owns the listener.
		clickToClose.setClickable(false);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams bLayout = new LayoutParams(titleHeight, LayoutParams.MATCH_PARENT);
		buttonLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		titlelayout.addView(buttonLayout, bLayout);
		int buttonSize = CacheUtil.dp2px(context, 13);
		buttonLayout.addView(clickToClose, new LinearLayout.LayoutParams(buttonSize, buttonSize));
		buttonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE rather than GONE, so the panel keeps its space in the parent layout
				// after closing.
				ItemDisclaimerLayer.this.setVisibility(View.INVISIBLE);
			}
		});
		TextView titleTv = new TextView(context);
		titleTv.setPadding(padding, padding, padding, padding);
		titleTv.setTextColor(Color.BLACK);
		titleTv.setBackgroundColor(Color.WHITE);
		titleTv.setText(R.string.stock_disclaimer_title);
		// In this vertical layout, MATCH_PARENT height with weight 1 makes the body fill all
		// height below the 42dp bar.
		LayoutParams layoutParamsd = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParamsd.weight = 1.0f;
		addView(titleTv, layoutParamsd);
		// Replaces the title text set above; Html.fromHtml turns markup in the string resource
		// into styled text.
		titleTv.setText(Html.fromHtml(getResources().getString(R.string.stock_disclaimer_detail)));
		
	}

}
