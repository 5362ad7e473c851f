/*
 * A reward cell holding three WebViews for a title, details and terms. initViews gives each
 * WebView the same client, user-agent suffix, transparent background and software layer, then pads
 * the cell. The setters load caller-supplied HTML strings straight into the matching view.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.app.cache.CacheUtil;
import com.gt.citic.R;
import com.gt.citic.web.BaseWebViewClient;

public class RewardsCellView extends RelativeLayout {

    private WebView titleWebView;
    private WebView detailWebView;
    private WebView tncWebView;

    public RewardsCellView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_rewards_cell, this, true);
        titleWebView = view.findViewById(R.id.ItemRewardsCell_titleView);
        titleWebView.setWebViewClient(new BaseWebViewClient());
        // Appending to the existing user agent keeps the platform string and adds " citicmobile",
        // so pages loaded in these views can see the suffix.
        titleWebView.getSettings().setUserAgentString(titleWebView.getSettings().getUserAgentString() + " citicmobile");
        // A transparent background lets the cell's own background show behind the rendered HTML.
        titleWebView.setBackgroundColor(Color.TRANSPARENT);

        detailWebView = view.findViewById(R.id.ItemRewardsCell_detailView);
        detailWebView.setWebViewClient(new BaseWebViewClient());
        detailWebView.getSettings().setUserAgentString(detailWebView.getSettings().getUserAgentString() + " citicmobile");
        detailWebView.setBackgroundColor(Color.TRANSPARENT);

        tncWebView = view.findViewById(R.id.ItemRewardsCell_TNC);
        tncWebView.setWebViewClient(new BaseWebViewClient());
        tncWebView.getSettings().setUserAgentString(tncWebView.getSettings().getUserAgentString() + " citicmobile");
        tncWebView.setBackgroundColor(Color.TRANSPARENT);

        // On API level 13 and above, all three views render into software layers.
        if (Build.VERSION.SDK_INT >= 13) {
            titleWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            detailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            tncWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The cell gets 5 dp of padding on the left, top and right and 20 dp at the bottom, each
        // converted to pixels.
        int dp = CacheUtil.dp2px(getContext(), 5.0F);
        view.setPadding(dp, dp, dp, CacheUtil.dp2px(getContext(), 20.0F));
    }

    public void setTitle(String html) {
        // The HTML is loaded as UTF-8 text/html with a null base URL, so relative links and image
        // paths in it have no page address to resolve against.
        titleWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void setDetail(String html) {
        detailWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void setTnc(String html) {
        tncWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void setTncVisible(boolean visible) {
        if (visible) {
            tncWebView.setVisibility(GONE);
        } else {
            tncWebView.setVisibility(VISIBLE);
        }
    }

    /**
     * Exposes the terms WebView so callers can act on it beyond the setters here.
     */
    public WebView getTncView() {
        return tncWebView;
    }
}
