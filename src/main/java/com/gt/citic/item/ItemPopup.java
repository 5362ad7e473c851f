/*
 * Popup with a title, a close icon and a WebView that loads either a URL or an HTML body, with a
 * progress bar shown while a page loads. PDF links followed inside the page are reopened through
 * the Google Docs viewer instead of being loaded directly. Pressing close only notifies the
 * registered OnCloseListener; removing the popup is left to that listener.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.gt.citic.R;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.util.ScreenUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import lib.gt.view.OhTextView;

public class ItemPopup extends LinearLayout{

    private OhTextView titleView;
    private  ImageView closeView;
    private  WebView webView;
    private ProgressBar progressBar;

    private OnCloseListener itemPopupListener;
    public ItemPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Unlike the other two constructors, this one skips initViews in the layout editor, so every
     * child view field stays null in that preview.
     */
    public ItemPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
            initViews();
    }

    public ItemPopup(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_popup, this, true);
        titleView = (OhTextView) view.findViewById(R.id.ItemPopup_webViewTitle);
        closeView = (ImageView) view.findViewById(R.id.ItemPopup_closeView);

        webView=  (WebView)view.findViewById(R.id.ItemPopup_TNCWebView);
       progressBar =  (ProgressBar)view.findViewById(R.id.ItemPopup_TNCPb);

        // Both callbacks toggle the progress bar and then delegate to BaseWebViewClient.
        webView.setWebViewClient(new BaseWebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                progressBar.setVisibility(VISIBLE);
                super.onPageStarted(view, url, facIcon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result ;

                // PDF 通过 Google 文档查看器打开
                if(url.contains(".pdf") && !url.contains("google")) {
                    Log.e(this.getClass().getSimpleName(), "url: " + url);
                    // The target goes in URL-encoded as a query parameter; the viewer address
                    // itself contains "google", so when it passes through this method again it is
                    // not wrapped a second time.
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url));
                    // Returning true after the reload stops the WebView from also going on to the
                    // original URL, so only the viewer load is started.
                    result = true;
                }else{
                    // All other URLs keep BaseWebViewClient's handling.
                    result= super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });
        // Plugin state is set even in edit mode, while the settings below are guarded by
        // isInEditMode.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        if(!isInEditMode()){
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " samplebankmobile");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);// 是否按下显示缩放控件
        }


        // From API 11 the zoom buttons are hidden through settings while pinch zoom stays on;
        // older versions replace the zoom controller through reflection.
        if (Build.VERSION.SDK_INT > 10) {
            if(!isInEditMode()){
                webView.getSettings().setDisplayZoomControls(false);
            }
        }else{
            setZoomControlGone(webView);
        }

        webView.requestFocus();

        if(!isInEditMode())
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(itemPopupListener !=null){
                    itemPopupListener.onClose(ItemPopup.this);
                }
            }
        });
    }

    public void setTitle(String title){
        titleView.setText(Html.fromHtml(title));
    }

    public void setUrl(String url){
        webView.loadUrl(url);
    }

    /**
     * Loads formatted HTML with a null base URL, so relative links in the body have no base to
     * resolve against.
     */
    public void  setBody(String body){
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.loadDataWithBaseURL(null, ScreenUtils.formatHtml(getContext(), body), "text/html", "utf-8",null);
        webView.invalidate();
    }

    public  interface  OnCloseListener{

         void  onClose(ItemPopup pop);
    }

    public void  setItemPopupListener(OnCloseListener itemPopupListener){
                this.itemPopupListener = itemPopupListener;
    }

    /**
     * Swaps WebView's private mZoomButtonsController for one whose controls are hidden; reflection
     * failures are printed and the default controls remain.
     */
    private void setZoomControlGone(WebView view) {
        Class classType;
        Field field;

        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
