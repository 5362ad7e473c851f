/*
 * A popup panel with a title, a close button and a WebView that shows either HTML text or a web
 * page. Construction inflates the layout, sets the WebView to half the screen height, tunes its
 * settings and attaches a client that toggles the progress bar while pages load. Callers then set
 * the title and fill the WebView through loadContent or setBody. Close clicks are passed to an
 * ItemPopupListener, with this view as the argument.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gt.citic.R;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

public class ItemPopupView extends LinearLayout {
    private OhTextView title;
    private ImageView closeImg;
    private WebView webView;
    private ProgressBar progress;

    private ItemPopupListener listener;
    private Context context;
    public ItemPopupView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_popup, this);
        title = (OhTextView) view.findViewById(R.id.ItemPopup_webViewTitle);
        closeImg = (ImageView) view.findViewById(R.id.ItemPopup_closeView);
        webView = (WebView) view.findViewById(R.id.ItemPopup_TNCWebView);
        progress = (ProgressBar) view.findViewById(R.id.ItemPopup_TNCPb);
        // The metrics come from the application context's window manager. heightPixels / 2 is
        // integer division, so a 1200-pixel screen gives a 600-pixel WebView.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        lp.height =dm.heightPixels/2;
        webView.setLayoutParams(lp);


        // The standard user agent gets the extra token appended, so pages can tell requests from
        // this app apart. JavaScript is turned on, and a background colour of 0 is fully
        // transparent, so the popup's own background shows through.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " citicmobile");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // On API 13 and above the WebView is drawn in a software layer instead of with hardware
        // acceleration.
        if(android.os.Build.VERSION.SDK_INT >= 13) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.invalidate();
        webView.setWebViewClient(new PopupWebViewClient());
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemPopupClick(ItemPopupView.this);
            }
        });
    }

    private void setZoomControlGone(WebView view) {
    }

    public void setTitle(String mTitle) {

        title.setText(mTitle);
    }



    // Loads the first argument as HTML when the second is null, otherwise as a URL.
    public void loadContent(String bodyString, String ok) {
        if (ok==null){
            webView.loadDataWithBaseURL(null, bodyString, "text/html", "UTF-8", null);
        }else{
            webView.loadUrl(bodyString);
        }
    }

    /**
     * Unlike loadContent, this passes the body through ScreenUtils.formatHtml first and resets the
     * text size to NORMAL. The null base URL leaves relative links in the HTML with no page
     * address to resolve against.
     */
    public void setBody(String bodyString) {
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        webView.loadDataWithBaseURL(null, ScreenUtils.formatHtml(getContext(), bodyString), "text/html", "utf-8", null);
        webView.invalidate();
    }

    public void setItemPopupListener(ItemPopupListener listener) {
        this.listener = listener;
    }

    public interface ItemPopupListener {
        void onItemPopupClick(ItemPopupView itemPopupView);
    }

    /**
     * shouldOverrideUrlLoading is called for navigations inside the WebView rather than for
     * loadUrl calls, so the bar appears when a link is followed. Returning false lets the WebView
     * load that URL itself, and the bar is hidden when a page finishes, after the
     * BaseWebViewClient handling.
     */
    class PopupWebViewClient extends BaseWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
            progress.setVisibility(View.VISIBLE);
            return false;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }
    }
}
