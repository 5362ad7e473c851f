/*
 * Shows a valuation page from a remote URL in a WebView sized from the screen width. It also shows
 * a remarks text read from the local settings database and an appointment link that opens a URL
 * from those settings in WebActivity. All of this is wired during construction, so the page starts
 * loading as soon as the cell is built. setTabletMainActivity must be called before the
 * appointment link is tapped, because the click handler reads the language tag from that activity.
 * Touches on the WebView are passed to an optional listener set through setWebViewListener.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

public class TabletItemMortgageValuationCell extends LinearLayout {
    private WebView webView;// 内容
    private ProgressBar progressBar;// read progress
    private OhTextView appointmentText; // appointment link
    private OhTextView messageText;// message
    private TabletMainActivity mainActivity;
    private TouchListener touchListener; // webView TouchListener

    /**
     * Receives every raw touch event on the WebView, and the WebView goes on handling each event
     * afterwards.
     */
    public interface TouchListener {
        void handleTouch(MotionEvent event);
    }

    public TabletItemMortgageValuationCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TabletItemMortgageValuationCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemMortgageValuationCell(Context context) {
        super(context);
        initViews();
    }

    /**
     * Must be called before the appointment link is tapped; until then mainActivity is null.
     */
    public void setTabletMainActivity(TabletMainActivity activity) {
        this.mainActivity = activity;
    }



    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_mortgage_valuation_cell, this);

        webView = (WebView) view.findViewById(R.id.tablet_item_mortgage_valuation_cell_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.tablet_item_mortgage_valuation_cell_contentPb);
        appointmentText = (OhTextView) view.findViewById(R.id.tablet_item_mortgage_valuation_cell_appointmentTxt);
        messageText = (OhTextView) view.findViewById(R.id.tablet_item_mortgage_valuation_cell_messageTxt);

        setupWebView();
    }

    /**
     * setupWebView
     */
    private void setupWebView() {
        // The height follows the screen width: half of it on screens of 7 inches or less and 66
        // percent above that, truncated. A 1280 px wide 10-inch screen gives 844 px. The params
        // object is changed in place and takes effect at the next layout.
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        int winWidth = ScreenUtils.getScreenWidth(getContext());
        int winHight = 0;
        if (ScreenUtils.getScreenInches(getContext()) <= 7.0) {
            winHight = (int) (winWidth * 0.5);
        } else {
            winHight = (int) (winWidth * 0.66);
        }
        layoutParams.height = winHight;
        Log.v("KK", "winHight>>>>>" + winWidth);
        // message loadContent
        messageText.setText(CiticUtil.toSpannedHtml(getSettingContent(AppConfig.ContentKey.MortgageValuationRemarks.toString())));
        // appointmentText
        appointmentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mainActivity is read here, so a tap before setTabletMainActivity throws a
                // NullPointerException.
                AnalyticsManager.getInstance().trackEvent("Mortgage/Property Valuation/make appointment with mortgage specialist" + mainActivity.getLanguageTag(), null, null);
                openCalculatorLink();
            }
        });

        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " citicmobile");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new LoadingWebClient());
        if (Build.VERSION.SDK_INT >= 13) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        // The remote page starts loading here, inside the constructor.
        String url = ApiManager.getInstance().getEvaluationUrl();
        webView.loadUrl(url);
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touchListener may be null when no listener has been set. Returning false lets
                // the WebView still scroll and follow links after the listener sees the event.
                if (touchListener != null) {
                    touchListener.handleTouch(event);
                }
                return false;
            }
        });
        webView.invalidate();
        webView.setWebViewClient(new LoadingWebClient());
    }

    /**
     * 从db获取内容
     * @param key
     */
    private String getSettingContent(String key) {
        // Returns the stored content for the key, or an empty string when the row or its content
        // is null.
        String content = "";
        SettingsVO vo = DbReader.getInstance().getSettings(key);
        if (vo != null && vo.getContent() != null) {
            content = vo.getContent();
        }
        return content;
    }

    private void openCalculatorLink() {
        // url stays null when the setting is missing and is still put in the bundle, under the key
        // names exactly as spelled below.
        String url = null;
        SettingsVO settingsVO = DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageValuationLink.toString());
        if (settingsVO != null) {
            url = settingsVO.getContent();
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("WEDVIEWURL_KEY", url);
        bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_CLOSE");
        intent.putExtras(bundle);
        intent.setClass(getContext(), WebActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * webView WebViewClient
     */
    class LoadingWebClient extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Followed links load in this same WebView; returning true tells the WebView the host
            // handled the request.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress bar once the page finishes, and resets the background before the
            // base client runs.
            progressBar.setVisibility(View.GONE);
            view.setBackgroundResource(R.color.transparent);
            super.onPageFinished(view, url);
        }

    }

    /**
     * SetWebViewListener
     * @param touchListener
     */
    public void setWebViewListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }



}
