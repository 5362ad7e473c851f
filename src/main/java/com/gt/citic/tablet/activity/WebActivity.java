/*
 * Hosts a main web page plus an overlay web view on one screen. onCreate reads a URL and a type
 * from the intent extras, configures both views and loads the URL in the main one. The main client
 * sends video links to a player, shows PDF and new-window links in the overlay, and loads
 * everything else in place. The type decides whether closing returns to the tablet main screen
 * and, in onResume, whether the close button skips confirmation. All cookies are cleared when the
 * activity is destroyed.
 */
package com.gt.citic.tablet.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.activity.BaseFragmentActivity;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.CiticUtil;

import lib.gt.view.OhTextView;

public class WebActivity extends BaseFragmentActivity {

	private WebView mainWebView;
	private OhTextView closeText;
	private String url;
	private String webViewType;
	private ProgressBar mainProgress;
	private RelativeLayout mainContainer;

	/**
	 * Starts true so closing asks first; onResume may switch it off for one type, and onDestroy
	 * sets it back.
	 */
	private boolean confirmOnClose = true;

	private WebView popupWebView;
	private ProgressBar popupProgress;
	private RelativeLayout popupContainer;
	private ImageView closePopupBtn;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Sets the layout
		setContentView(R.layout.tablet_page_web_main);

		// Finds the views
		mainWebView = (WebView) findViewById(R.id.tablet_page_web_main_webView);
		popupWebView = (WebView) findViewById(R.id.tablet_page_web_main_webViewPup);
		closeText = (OhTextView) findViewById(R.id.tablet_page_web_main_closeTxt);
		mainProgress = (ProgressBar) findViewById(R.id.tablet_page_web_main_webView_mProgressBar);
		popupProgress = (ProgressBar) findViewById(R.id.tablet_page_web_main_webView_mProgressBarPup);
		mainContainer = (RelativeLayout) findViewById(R.id.tablet_page_web_main_mWebViewRl);
		popupContainer = (RelativeLayout) findViewById(R.id.tablet_page_web_main_mWebViewRlPup);
		closePopupBtn = (ImageView) findViewById(R.id.tablet_page_web_main_closePupBtn);

		// Gets the data from intent
		Bundle b = getIntent().getExtras();
		// Without extras both url and webViewType stay null, so nothing loads and closing returns
		// to the tablet main screen.
		if (b != null) {
			// Gets the URL
			url = b.getString("WEDVIEWURL_KEY");
			webViewType = b.getString("WEDVIEWTYPE_KEY");

		}

		// The 'Close' action
		closeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The positive button repeats the exit path below, and cancel keeps the page open;
				// the return stops the direct exit from also running.
				if (confirmOnClose) {
					new AlertDialog.Builder(WebActivity.this)
							.setTitle(null)
							.setMessage(R.string.common_login_close_warning)
							.setPositiveButton(R.string.common_confirm,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											// A null type means no type was passed, and only then
											// is the tablet main screen started before finishing.
											if (webViewType == null) {
												// Go back to main page
												Intent intent = new Intent();
												intent.setClass(WebActivity.this,
														TabletMainActivity.class);
												startActivity(intent);
											}
											// Exit the web page
											finish();

										}
									}).setNegativeButton(R.string.common_cancel, null)
							.show();
					return;
				}

				if (webViewType == null) {
					// Go back to main page
					Intent intent = new Intent();
					intent.setClass(WebActivity.this, TabletMainActivity.class);
					startActivity(intent);
				}
				// Exit the web page
				finish();
			}

		});

		// close web popup
		closePopupBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the overlay but sets its progress bar back to visible, so the next overlay
				// load shows progress until PopupWebClient.onPageFinished hides it again.
				popupContainer.setVisibility(View.GONE);
				if (popupProgress != null) {
					popupProgress.setVisibility(View.VISIBLE);
				}
				if (popupWebView != null) {
					popupWebView.setVisibility(View.GONE);
				}
				closePopupBtn.setVisibility(View.GONE);
			}
		});

		// Configures the web views
		initWebViews();
		// Loads the URL
		loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViews() {
		// The smallest initial scale, together with the wide viewport and overview mode, starts
		// the page zoomed out to its full width.
		mainWebView.setInitialScale(1);
		String userAgent = mainWebView.getSettings().getUserAgentString();
		// Appends a fixed token to the default user agent, so every request from this view carries
		// it.
		mainWebView.getSettings().setUserAgentString(userAgent + " " + "demobankmobile");
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.getSettings().setBuiltInZoomControls(true);
		mainWebView.getSettings().setUseWideViewPort(true);
		mainWebView.getSettings().setLoadWithOverviewMode(true);

		// Sets the web client
		mainWebView.setWebViewClient(new MainWebClient());
		mainWebView.requestFocus();

		// The overlay gets the same scale, user agent, script and zoom settings as the main view.
		popupWebView.setInitialScale(1);
		String userAgentPup = popupWebView.getSettings().getUserAgentString();
		popupWebView.getSettings().setUserAgentString(userAgentPup + " " + "demobankmobile");
		popupWebView.getSettings().setJavaScriptEnabled(true);
		popupWebView.getSettings().setBuiltInZoomControls(true);
		popupWebView.getSettings().setUseWideViewPort(true);
		popupWebView.getSettings().setLoadWithOverviewMode(true);

		popupWebView.setWebViewClient(new PopupWebClient());
		popupWebView.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This check runs on every resume, so if the network is gone the page closes as the close
		// button would without confirmation.
		if (!PopupUtils.isNetworkAvailable(this)) {

			if (webViewType == null) {
				// Go back to main page
				Intent intent = new Intent();
				intent.setClass(WebActivity.this, TabletMainActivity.class);
				startActivity(intent);
			}
			// Exit the web page
			finish();
		}
		// For this type the button shows the long close text and closes without asking.
		if ("WEDVIEWTYPE_CLOSE".equals(webViewType)) {
			setCloseText(R.string.common_long_close);
			setConfirmOnClose(false);
		}
	}

	/**
	 * Loads the given URL.
	 *
	 * @param url
	 *            the URL
	 */
	private void loadUrl(String url) {
		// Loads the URL
		try {
			// A null or empty URL leaves the main view blank instead of loading.
			if (url != null && url.length() != 0) {
				mainWebView.loadUrl(url);
			}
		} catch (Exception e) {
			// Print the stack trace
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mainWebView = null;
		closeText = null;
		url = null;
		webViewType = null;
		mainProgress = null;
		mainContainer = null;
		// createInstance must run before getInstance; the cookies are then removed so the session
		// from this page does not carry over to later web pages.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		// Resets 'confirmOnClose'
		confirmOnClose = true;
	}

	/**
	 * Sets the text of the close button.
	 *
	 * @param textId
	 *            The text ID
	 */
	public void setCloseText(int textId) {
		closeText.setText(textId);
	}

	/**
	 * Sets whether closing the page asks for a confirmation first.
	 *
	 * @param confirm
	 *            true to show a confirmation, otherwise no.
	 */
	public void setConfirmOnClose(boolean confirm) {
		this.confirmOnClose = confirm;
	}

	class PopupWebClient extends BaseWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link followed inside the overlay loads in the overlay itself; returning true
			// stops the default handling.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (popupProgress != null && popupContainer != null) {
				// A zero-delay post runs the visibility change after the current callback returns
				// on the main thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (popupProgress != null) {
							popupProgress.setVisibility(View.GONE);
						}

						if (popupWebView != null) {
							popupWebView.setVisibility(View.VISIBLE);
						}

					}
				}, 0);

			}
			super.onPageFinished(view, url);
		}
	}

	class MainWebClient extends BaseWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Example: "page.jsp?video=a/b.mp4" gives the substring after ".jsp?video=",
			// "a/b.mp4", which is appended to the fixed media host and played.
			if (url != null && url.endsWith(".mp4") && url.contains(".jsp?video=")) {

				String videoStr = ".jsp?video=";
				String videoUrl =
						url.substring(url.indexOf(videoStr) + videoStr.length(),
								url.length());
				Log.v("videoUrl", "videoUrl>>>>>>>" + videoUrl);
				CiticUtil.playVideo("https://media.demobank.example/" + videoUrl,
						WebActivity.this);
			} else if (url.endsWith("pdf")) {
				// The raw PDF link becomes the url parameter of an embedded online viewer, which
				// is shown in the overlay along with its close button.
				String pdfUrl = "https://docs.google.com/gview?embedded=true&url=" + url;
				popupWebView.loadUrl(pdfUrl);
				popupContainer.setVisibility(View.VISIBLE);
				closePopupBtn.setVisibility(View.VISIBLE);
			} else if (url != null && url.contains("_target=newWindow")) {
				popupWebView.loadUrl(url);
				popupContainer.setVisibility(View.VISIBLE);
				closePopupBtn.setVisibility(View.VISIBLE);
			} else {
				view.loadUrl(url);
			}
			// Every branch returns true, so the system never loads a URL on its own; the last
			// branch loads it in the main view itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The main view is shown and its progress bar hidden only after a page finishes;
			// onDestroy sets these fields to null, so the checks skip the update once the activity
			// is gone.
			if (mainProgress != null && mainContainer != null) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mainProgress != null) {
							mainProgress.setVisibility(View.GONE);
						}
						if (mainWebView != null) {
							mainWebView.setVisibility(View.VISIBLE);
						}
					}
				}, 0);
			}
			super.onPageFinished(view, url);
		}

	}

}
