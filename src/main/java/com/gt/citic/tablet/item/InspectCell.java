/*
 * Renders one lookup row from ApplyInfo items whose type string decides which HTML text is built:
 * a phone line, an SMS message, or a title with an icon for branch lookup or booking. setApplyInfo
 * stores that HTML in fields, then shows each text view whose field is set and hides the rest, so
 * calls accumulate and the latest item of each kind wins. Branch icon clicks go to the listener
 * from setInspectIconListener, while the booking icon opens a web page itself.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.tablet.activity.WebActivity;

import java.util.List;

import lib.gt.view.OhTextView;

/**
 * 查詢的Cell
 * 
 * <pre>
 * 根據傳入ApplyInfo的Type，會顯示不同圖示或佈局，顯示方式如下:
 * [Tel]
 * 	Title:電話號碼
 * [Make an appointment]
 * 	Title:URL
 * [Branches]
 * 	Title:分行名
 * </pre>
 * 
 */

public class InspectCell extends LinearLayout {

	// 標題、電話、文字訊息
	private OhTextView titleTxt, telTxt, messageTxt;
	// 圖示
	private ImageView iconImage;
	// 資訊列
	private RelativeLayout inspectLayout;

	// 標題資訊、文字訊息、電話
	private String titleHtml = null, messageHtml = null, telHtml = null;
	
	// Icon資源編號
	private int iconResId;

	/**
	 * 圖示監聽器Listener
	 */
	public interface OnInspectIconClickListener {
		void onIconClick();
	}

	// 設定圖示監聽器
	private OnInspectIconClickListener iconListener;

	public InspectCell(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_message_detailed_cell, this);
		inspectLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_message_detailed_cell_inspectRl);
		titleTxt = (OhTextView) view.findViewById(R.id.tablet_item_message_detailed_cell_inspectTitleTxt);
		telTxt = (OhTextView) view.findViewById(R.id.tablet_item_message_detailed_cell_inspectTelTxt);
		messageTxt = (OhTextView) view.findViewById(R.id.tablet_item_message_detailed_cell_inspectMessageTxt);
		iconImage = (ImageView) view.findViewById(R.id.tablet_item_message_detailed_cell_inspectIconImgV);
	}

	/**
	 * 設定【查詢】類別，一次全部設定
	 * 
	 * @param infoList
	 */
	public void setInspect(List<ApplyInfo> infoList) {
		// An empty list changes nothing, since the show/hide pass runs only inside setApplyInfo.
		if (infoList.size() > 0) {
			for (final ApplyInfo info : infoList) {
				setApplyInfo(info);
			}
		}
	}
	
	/**
	 * 設定資訊
	 * 
	 * @param info
	 */
	public void setApplyInfo(final ApplyInfo info) {

		// 電話
		if ("Tel".equals(info.getType())) {
			// A Tel item sets only the phone text; the title and icon keep whatever an earlier
			// Branches or appointment item set.
			telHtml = getResources().getString(R.string.call_us_at, info.getTitle());
			// 分行
		} else if ("Branches".equals(info.getType())) {
			// A branch title containing that text picks a different format string; either way the
			// title is passed in as the format argument.
			if (info.getTitle().contains("ACME")) {
				titleHtml = getResources().getString(R.string.branches_or_citic, info.getTitle());
			} else {
				titleHtml = getResources().getString(R.string.branches, info.getTitle());
			}
			// 圖示資源
			iconResId = R.drawable.btn_site;

			// 分行查詢點擊監聽器
			iconImage.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// 分行查詢的監聽器
					if (iconListener != null) {
						// The listener is read at click time, so it may be registered before or
						// after this item is set; with none, the click does nothing.
						iconListener.onIconClick();
					}
				}
			});
			// 短信
		} else if ("SMS".equals(info.getType())) {
			// The description is appended in small print, and the whole string is parsed as HTML
			// below, so markup in either value is rendered.
			messageHtml = getResources().getString(R.string.sms, info.getTitle()) + "<small>" + info.getDescription()
					+ "</small>";
			// 預約
		} else if ("Make an appointment".equals(info.getType())) {

			titleHtml = getResources().getString(R.string.make_an_appointment);
			// 預約圖示資源
			iconResId = R.drawable.btn_make;
			// 監聽開啟預約連結URL
			iconImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 點擊預約，連結URL
					String inspectMakeUrl = info.getTitle();
					// For this type the item's title holds the URL; it is handed to WebActivity
					// under the URL key together with the close-type flag.
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("WEDVIEWURL_KEY", inspectMakeUrl);
					bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_CLOSE");
					intent.putExtras(bundle);
					intent.setClass(getContext(), WebActivity.class);
					getContext().startActivity(intent);
				}
			});
		}

		// 訊息(短信)
		if (messageHtml != null) {
			messageTxt.setVisibility(VISIBLE);
			messageTxt.setText(Html.fromHtml(messageHtml));
		} else {
			messageTxt.setVisibility(GONE);
		}
		// 電話
		if (telHtml != null) {
			telTxt.setVisibility(VISIBLE);
			telTxt.setText(Html.fromHtml(telHtml));
		} else {
			telTxt.setVisibility(GONE);
		}
		// 標題
		if (titleHtml != null) {
			// Both title-bearing types also set iconResId, so the icon drawn here is the one
			// chosen with the last title.
			titleTxt.setVisibility(VISIBLE);
			iconImage.setVisibility(VISIBLE);
			iconImage.setImageDrawable(getResources().getDrawable(iconResId));
			titleTxt.setText(Html.fromHtml(titleHtml));
		} else {
			titleTxt.setVisibility(GONE);
			iconImage.setVisibility(GONE);
		}
	}

	/**
	 * 設定【分行查詢】點擊Icon事件需要實作OnInspectIconClickListener
	 * 
	 * @param iconListener
	 */
	public void setInspectIconListener(OnInspectIconClickListener iconListener) {
		this.iconListener = iconListener;
	}
}
