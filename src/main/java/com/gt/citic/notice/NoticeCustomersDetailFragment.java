/*
 * Shows one notice passed in the page arguments under the key "extra_notice_customers", as set by
 * the notice list page. onContentAttached configures the web view once, and loadNotice fills the
 * page each time it is shown and each time the language changes. The title is the plain string of
 * the notice name's spanned HTML. A non-empty remark is loaded as HTML data into the web view;
 * otherwise the notice's html field is loaded as a URL.
 */
package com.gt.citic.notice;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.pojo.db.InformationVO;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

public class NoticeCustomersDetailFragment extends BaseTabFragment {

	private WebView detailWebView;
	private OhTextView remarkTextView;
	private InformationVO notice;
	private View remarkLayer;


	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_notice_customers_detail, container, false);
	}

	@Override
	protected void onContentAttached() {
		// loadNotice uses these view fields, so they must be set here before the page is shown.
		detailWebView = (WebView) findViewById(R.id.page_notice_customers_detail_webView);

		remarkLayer = findViewById(R.id.page_notice_customers_detail_remark_layer);
		remarkTextView = (OhTextView) findViewById(R.id.page_notice_customers_detail_remark);

		detailWebView.setWebViewClient(new BaseWebViewClient());
		detailWebView.setWebChromeClient(new WebChromeClient());

		detailWebView.getSettings().setUserAgentString(
				detailWebView.getSettings().getUserAgentString() + " citicmobile");
		detailWebView.getSettings().setBuiltInZoomControls(true);
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Colour 0 is fully transparent, so the layout background shows through.
		detailWebView.setBackgroundColor(0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			detailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	private void loadNotice() {
		// When the argument is missing, notice is null and the page is left as it was.
		notice = (InformationVO) getPageRecord().getArguments().get("extra_notice_customers");
		Log.i("Notice2CustomersDetail", "vo>>" + notice);

		if (notice != null) {

			// A null or empty name gives an empty title rather than passing null to toSpannedHtml.
			String title = ScreenUtils.isEmpty(notice.getName()) ? "" : notice.getName();
			super.setTitle(CiticUtil.toSpannedHtml(title).toString());


			// With a remark the remark HTML itself goes to the web view; either branch ends with
			// the remark layer GONE and the web view VISIBLE.
			if (!ScreenUtils.isEmpty(notice.getRemark())) {

				String text  = CiticUtil.toSpannedHtml(notice.getRemark()).toString();
				remarkLayer.setVisibility(View.VISIBLE);
				detailWebView.setVisibility(View.GONE);
				remarkTextView.setText(text);

				Log.i("Notice2CustomersDetail", "Context >>> " + text);
				Log.i("Notice2CustomersDetail", "html>>" + notice.getHtml());

				remarkLayer.setVisibility(View.GONE);
				detailWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
				detailWebView.setVisibility(View.VISIBLE);
				detailWebView.getSettings().setBuiltInZoomControls(true);
				// The remark is loaded as HTML markup with a null base URL, not as a link.
				detailWebView.loadDataWithBaseURL(null, notice.getRemark(), "text/html", "UTF-8", null);
			} else {
				Log.i("Notice2CustomersDetail", "html>>" + notice.getHtml());
				remarkLayer.setVisibility(View.GONE);
				detailWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
				detailWebView.setVisibility(View.VISIBLE);
				detailWebView.getSettings().setBuiltInZoomControls(true);
				// With no remark, the html field is treated as a URL to load.
				detailWebView.loadUrl(notice.getHtml());
			}


		}
	}

	
	@Override
	public void onPageShown() {
		// Reloaded on every showing so the page always reflects the current arguments.
		loadNotice();
	}

	@Override
	protected void onStateChanged(AppConfig.Language prevLanguage, AppConfig.Language currentLanguage) {
		// Reloading on a language change updates the title and content for the new language.
		loadNotice();
	}

}
