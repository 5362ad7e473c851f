/*
 * Shows a property valuation web page under a remarks text and an appointment link, and builds the
 * whole view in onCreateView, which replaces the base class's onCreateView without calling super.
 * The root view stays hidden behind a cancelable loading dialog until
 * ValuationWebViewClient.onPageFinished reveals it and dismisses the dialog, so those two places
 * share the dialog and root view fields. The remarks and the appointment URL are both read from
 * settings rows through DbReader, and tapping the link opens that URL in the tab container.
 */
package com.gt.citic.mortgage2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.fragment.GlobalTabContainerFragment;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.util.CiticUtil;

import lib.gt.analytics.AnalyticsManager;

public class MortgageValuationFragment extends BaseTabFragment   {

	/**
	 * Created in onCreateView and dismissed only by ValuationWebViewClient when a page finishes
	 * loading.
	 */
	private 	ProgressDialog loadingDialog;

	private WebView webView=null ;
	private View rootView3;
	private  TextView linkTextView;
	private  TextView remarksTextView ;
	private  ScrollView scrollView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The dialog is indeterminate and cancelable, and cancelling it only logs, so the page
		// still appears when loading finishes.
		loadingDialog = ProgressDialog.show(getActivity(), getString(R.string.common_loading),
				getString(R.string.common_loading), true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						System.err.println("oNCancel");
					}
				});
		rootView3 = inflater.inflate(R.layout.page_mortgage_valuation, container, false);
		// Kept GONE so the user sees the dialog rather than a half-loaded page; onPageFinished
		// sets it VISIBLE.
		rootView3.setVisibility(View.GONE);
		scrollView= (ScrollView)rootView3.findViewById(R.id.Mortgage_Valuation_scrollview_layout);

		webView = (WebView)rootView3.findViewById(R.id.valuation_webview);

		// Must run after rootView3 is assigned, because setupViews looks up its children in
		// rootView3.
		setupViews();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + " citicmobile");
		webView.setWebViewClient(new ValuationWebViewClient());
		// Forces software rendering for the web view on API 13 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.loadUrl(ApiManager.getInstance().getEvaluationUrl());

		// The web view sits inside a ScrollView, so on a press the parent is told to stop
		// intercepting and the web view gets the drag; on release interception is allowed again.
		webView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					//disallow the touch request for parent scroll on touch of child view
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					//allow the touch request for parent scroll on touch of child view
					scrollView.requestDisallowInterceptTouchEvent(false);

				}
				// Returning false leaves the event for the web view's own handling as well.
				return false;
			}
		});
		AnalyticsManager.getInstance().trackView("Mortgage/Property Valuation" + getTabActivity().getLanguageTag());
		return rootView3 ;
	}

	/**
	 * Returns null because the content is built in onCreateView.
	 */
	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void onContentAttached() {

	}

	@Override
	protected void onStateChanged(AppConfig.Language prevLanguage, AppConfig.Language currentLanguage) {

	}

	private void setupViews() {

		linkTextView= (TextView) rootView3.findViewById(R.id.linkToWebview_textView);
		linkTextView.setOnClickListener(appointmentClickListener);

		remarksTextView = (TextView) rootView3.findViewById(R.id.Mortgage_Valuation_Remarks);

		remarksTextView.setText(CiticUtil.toSpannedHtml(getSettingContent(AppConfig.ContentKey.MortgageValuationRemarks.toString())));

	}

	/**
	 * Gives an empty string when there is no settings row or its content is null, so the remarks
	 * text is never built from null here.
	 */
	private String getSettingContent(String key) {
		SettingsVO vo = DbReader.getInstance().getSettings(key);
		if (vo != null && vo.getContent() != null) {
			return vo.getContent() ;
		} else {
			return "";
		}
	}

	private View.OnClickListener appointmentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AnalyticsManager.getInstance().trackEvent("Mortgage/Property Valuation/make appointment with mortgage specialist" + getTabActivity().getLanguageTag(), null, null);
			showAppointmentPage();
		}
	};

	/**
	 * If no settings row exists, url stays null and is passed unchanged to openUrl; the
	 * container's close text and close warning are set before opening.
	 */
	private void showAppointmentPage () {
		SettingsVO vo = DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageValuationLink.toString());
		String url = null;
		if (vo != null) {
			url = vo.getContent();
		}

		GlobalTabContainerFragment container = getTabActivity().getContentFragment();
		container.setLongCloseText();
		container.setNeedCloseWarning(false);
		container.openUrl(url);
	}

	private class ValuationWebViewClient extends BaseWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i("ValuationFragment", "loading finished!");

			// May run more than once if several pages finish; each call just reveals the view and
			// dismisses the dialog again.
			rootView3.setVisibility(View.VISIBLE);
			loadingDialog.dismiss();
		}
	}
}
