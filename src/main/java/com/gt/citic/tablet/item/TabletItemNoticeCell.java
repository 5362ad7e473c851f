/*
 * Shows one notice as a title plus a body, where the body is either the record's remark rendered
 * as HTML or a page loaded from the record's HTML field. Every constructor runs initView, which
 * inflates the layout, finds the child views and sets up the embedded WebView once. setTitle and
 * setupDatas then fill those views, so they depend on construction having finished.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gt.citic.R;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.pojo.db.InformationVO;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

public class TabletItemNoticeCell extends LinearLayout {

    private WebView contentWebView;
    private ScrollView remarkLayer;
    private OhTextView remarkTxt;
    private OhTextView titleTxt;
    private Context context;

    public TabletItemNoticeCell(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TabletItemNoticeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TabletItemNoticeCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Appends a marker to the WebView's existing user agent string rather than replacing it, turns
     * on JavaScript and zoom controls, and uses background colour 0 (transparent) so the layout
     * behind shows through.
     */
    private void initView() {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_notice_cell, this);
        titleTxt = (OhTextView) v.findViewById(R.id.tablet_item_notice_cell_titleTxt);
        contentWebView = (WebView) v.findViewById(R.id.tablet_item_notice_cell_contentWv);
        remarkLayer = (ScrollView)v.findViewById(R.id.tablet_item_notice_cell_remark_layer);
        remarkTxt = (OhTextView)v.findViewById(R.id.tablet_item_notice_cell_remark);
        contentWebView.setWebViewClient(new BaseWebViewClient());
        contentWebView.setWebChromeClient(new WebChromeClient());
        contentWebView.getSettings().setUserAgentString(contentWebView.getSettings().getUserAgentString() + " citicmobile");
        contentWebView.getSettings().setBuiltInZoomControls(true);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDefaultTextEncodingName("utf-8");
        contentWebView.setBackgroundColor(0);
        // setLayerType only exists from API 11. This guard forces software rendering on API 13 and
        // above and skips the call on older devices.
        if(Build.VERSION.SDK_INT >= 13) {
            contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * The title is parsed as HTML, so tags show as styling rather than as literal text.
     */
    public void setTitle(String title){
        titleTxt.setText(Html.fromHtml(title));
    }

    /**
     * A null record leaves every view as it was. A non-empty remark is rendered in the WebView
     * with a null base URL, and its plain-text form is put into remarkTxt, although the remark
     * scroll layer ends up hidden. An empty remark makes the WebView load the record's HTML field
     * as a URL.
     */
    public void setupDatas(InformationVO data){
        if (data!=null){
            if (!ScreenUtils.isEmpty(data.getRemark())){
               final String remark =  CiticUtil.toSpannedHtml(data.getRemark()).toString();
                remarkLayer.setVisibility(View.VISIBLE);
                contentWebView.setVisibility(View.GONE);
                remarkTxt.setText(remark);
                remarkLayer.setVisibility(View.GONE);
                contentWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                contentWebView.setVisibility(View.VISIBLE);
                contentWebView.getSettings().setBuiltInZoomControls(true);
                contentWebView.loadDataWithBaseURL(null,data.getRemark(), "text/html", "UTF-8", null);
            }else{
                remarkLayer.setVisibility(View.GONE);
                // Zoom density and zoom controls are set again on every call, so both branches
                // leave the WebView in the same zoom state before it loads.
                contentWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                contentWebView.setVisibility(View.VISIBLE);
                contentWebView.getSettings().setBuiltInZoomControls(true);
                contentWebView.loadUrl(data.getHtml());
            }

        }
    }
}
