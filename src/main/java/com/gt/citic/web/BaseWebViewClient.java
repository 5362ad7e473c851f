package com.gt.citic.web;

import android.webkit.WebViewClient;

/**
 * The WebViewClient every in-app WebView is given, so that pages and the links in them load
 * inside the app's own WebView rather than in a browser. Screens subclass it to follow loading
 * (onPageStarted, onPageFinished) or to route some links elsewhere (shouldOverrideUrlLoading).
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * Adds no behaviour of its own; every callback keeps WebViewClient's default.
     */
    public BaseWebViewClient()
    {
        super();
    }
}
