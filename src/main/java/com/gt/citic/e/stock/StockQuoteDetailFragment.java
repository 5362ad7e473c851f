/*
 * Shows a detailed quote for one stock code, with a small intraday chart in portrait and a
 * full-screen period chart in landscape. The code comes from the page arguments or the keyboard
 * search dialog. loadQuote fetches it off the UI thread into the shared quote field and hands the
 * small chart to updateQuote, which fills every field. Rotation swaps the two layouts, and in
 * landscape updateChartTabs then loadChart fetch a chart for the period picked by the tab clicks.
 * The quote, bitmap and period fields are shared by the click handlers and both async tasks, and
 * the buttons act only once a quote is loaded.
 */
package com.gt.citic.e.stock;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cache.CacheUtil;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.KeyboardDialog;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.api.ApiManager;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.ScreenUtils;

import java.util.Hashtable;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageRecord;
import lib.gt.view.OhTextView;

public class StockQuoteDetailFragment extends BaseTabFragment implements
		OnClickListener {
	private TextView stockCodeText;
	private Button quoteButton;
	private Button searchButton;
	private TextView updateInfoText;
	private Button buyButton;
	private Button sellButton;
	private Button newsButton;
	private Button addWatchButton;
	private Button refreshButton;
	private ImageView smallChartImage;
	private TextView stockNameText;
	private TextView hkdText;
	private TextView changeText;
	private TextView bidText;
	private TextView askText;
	private TextView dayLowHighText;
	private ImageView indicatorImage;
	private TextView openText;
	private TextView prevCloseText;
	private TextView volumeText;
	private TextView turnoverText;
	private TextView lotSizeText;
	private TextView spreadText;
	private TextView peText;
	private TextView yieldText;
	private TextView high52WeekText;
	private TextView low52WeekText;
	private TextView marketCapText;
	private TextView limitUpText;
	private TextView limitDownText;
	private TextView gearingText;
	private TextView effGearingText;
	private TextView impVolText;
	private TextView deltaText;
	private TextView entitlementText;
	private TextView strikeText;
	private TextView premiumText;
	private TextView expiryText;
	private LinearLayout peLayout;
	private LinearLayout yieldLayout;
	private LinearLayout marketCapLayout;
	private LinearLayout limitUpLayout;
	private LinearLayout limitDownLayout;
	private LinearLayout othersLayout;
	/**
	 * Last quote shown. The background quote task writes it and the click handlers, updateQuote
	 * and loadChart read it, so most buttons do nothing while it is null.
	 */
	private QuoteVO quote;
	/**
	 * Small chart bitmap owned by this fragment; updateQuote recycles the previous one when a new
	 * one arrives.
	 */
	private Bitmap smallChart;
	private String stockCode;
	private TextView disclaimerText;
	private View disclaimerDialogView;

	/**
	 * Tab index 0 to 3 for intraday, daily, weekly and monthly, set together with chartPeriod in
	 * onClick; updateChartTabs uses it to pick the selected tab and chartPeriod is used for the
	 * fetch.
	 */
	private int periodIndex=0;
	private AppConfig.Period chartPeriod=AppConfig.Period.Intraday;
	private View portraitView;
	private View landscapeView;

	private OhTextView intradayTab;
	private OhTextView dailyTab;
	private OhTextView weeklyTab;
	private OhTextView monthlyTab;
	private OhTextView stockNameTitle;
	private ImageView chartImage;
	/**
	 * Full-screen chart now shown in landscape; loadChart replaces it and recycles the old one.
	 */
	private Bitmap chartBitmap;

	/**
	 * Non-empty value makes the next getQuote calls pass true as their last argument; loadQuote
	 * clears it after one fetch, so only the first fetch after each onResume sends it.
	 */
	private String homeStockCode;

	@SuppressLint("ParserError")
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_stock_quote_detail, null);
	}

	@Override
	public void onResume() {
		super.onResume();

        // Read again on every resume, so the first reload after returning to the page sends the
        // flag again.
        homeStockCode = (String) getPageRecord().getArguments().get("QUOTE_STOCK_HOME");

		// Lets the screen rotate with the sensor so onConfigurationChanged can switch to the chart
		// layout; onDestroyView locks portrait again.
		getTabActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		// 重启时重新加载
		if (stockCode != null) {
			// The 500 ms delay is slept on the background thread before the fetch, not on the UI
			// thread.
			loadQuote(500);
		}
	}

	@Override
	protected void onContentAttached() {


		portraitView=findViewById(R.id.page_stock_quote_stock_detail_port);
		landscapeView=findViewById(R.id.page_stock_quote_stock_detail_land);

		stockCodeText = (TextView) findViewById(R.id.stock_quote_stock_code);
		quoteButton = (Button) findViewById(R.id.stock_quote_quote);
		searchButton = (Button) findViewById(R.id.stock_quote_search);
		refreshButton = (Button) findViewById(R.id.stock_quote_refresh);
		updateInfoText = (TextView) findViewById(R.id.stock_quote_update_info);
		addWatchButton = (Button) findViewById(R.id.stock_quote_addWatch);
		buyButton = (Button) findViewById(R.id.stock_quote_buy);
		sellButton = (Button) findViewById(R.id.stock_quote_sell);
		newsButton = (Button) findViewById(R.id.stock_quote_news);
		stockNameText = (TextView) findViewById(R.id.stock_quote_stockName);
		hkdText = (TextView) findViewById(R.id.stock_quote_hkd);
		changeText = (TextView) findViewById(R.id.stock_quote_change);
		bidText = (TextView) findViewById(R.id.stock_quote_bid);
		askText = (TextView) findViewById(R.id.stock_quote_ask);
		dayLowHighText = (TextView) findViewById(R.id.stock_quote_dayLH);
		indicatorImage = (ImageView) findViewById(R.id.stock_quote_indicator);
		openText = (TextView) findViewById(R.id.stock_quote_open);
		prevCloseText = (TextView) findViewById(R.id.stock_quote_prevClose);
		volumeText = (TextView) findViewById(R.id.stock_quote_volume);
		turnoverText = (TextView) findViewById(R.id.stock_quote_turnover);
		lotSizeText = (TextView) findViewById(R.id.stock_quote_lotSize);
		spreadText = (TextView) findViewById(R.id.stock_quote_spread);
		peText = (TextView) findViewById(R.id.stock_quote_pe);
		yieldText = (TextView) findViewById(R.id.stock_quote_yield);
		high52WeekText = (TextView) findViewById(R.id.stock_quote_52WeekHiegh);
		low52WeekText = (TextView) findViewById(R.id.stock_quote_52WeekLow);
		marketCapText = (TextView) findViewById(R.id.stock_quote_marketCap);
		limitUpText = (TextView) findViewById(R.id.stock_quote_limitUp);
		limitDownText = (TextView) findViewById(R.id.stock_quote_limitDown);
		entitlementText = (TextView) findViewById(R.id.stock_quote_entitlement);
		strikeText = (TextView) findViewById(R.id.stock_quote_strike);
		expiryText = (TextView) findViewById(R.id.stock_quote_expiry);
		premiumText = (TextView) findViewById(R.id.stock_quote_preminium);
		gearingText = (TextView) findViewById(R.id.stock_quote_gearing);
		effGearingText = (TextView) findViewById(R.id.stock_quote_effGearing);
		impVolText = (TextView) findViewById(R.id.stock_quote_impVol);
		deltaText = (TextView) findViewById(R.id.stock_quote_delta);

		peLayout = (LinearLayout) findViewById(R.id.stock_quote_layout_pe);
		yieldLayout = (LinearLayout) findViewById(R.id.stock_quote_layout_yield);
		marketCapLayout = (LinearLayout) findViewById(R.id.stock_quote_layout_marketCap);
		limitUpLayout = (LinearLayout) findViewById(R.id.stock_quote_layout_limitUp);
		limitDownLayout = (LinearLayout) findViewById(R.id.stock_quote_layout_limitDown);
		othersLayout = (LinearLayout) findViewById(R.id.stock_quote_layout_others);
		smallChartImage = (ImageView) findViewById(R.id.stock_quote_smallChat);
		disclaimerDialogView = findViewById(R.id.page_stock_disclaimer_dialog);
		disclaimerText = (TextView) findViewById(R.id.page_stock_disclaimer);

		disclaimerText.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer)));
		disclaimerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				disclaimerDialogView.setVisibility(View.VISIBLE);
			}
		});

		// In update-enabled mode the search and news buttons are shown; otherwise they stay in the
		// layout but are invisible, and the quote button gets a different label.
		if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
			quoteButton.setText(R.string.btn_stock_get_quote);
			newsButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		} else {
			quoteButton.setText(R.string.btn_sh_stock_get_quote);
			searchButton.setVisibility(View.INVISIBLE);
			newsButton.setVisibility(View.INVISIBLE);
		}


		intradayTab=(OhTextView)findViewById(R.id.page_stock_quote_detail_intraday);
		dailyTab=(OhTextView)findViewById(R.id.page_stock_quote_detail_daily);
		weeklyTab=(OhTextView)findViewById(R.id.page_stock_quote_detail_weekly);
		monthlyTab=(OhTextView)findViewById(R.id.page_stock_quote_detail_monthly);
		stockNameTitle=(OhTextView)findViewById(R.id.page_stock_quote_detail_stock_name);
		chartImage=(ImageView)findViewById(R.id.page_stock_quote_detail_stock_chart);



		// All four tabs share this fragment's onClick, which maps the view id to a period.
		intradayTab.setOnClickListener(this);
		dailyTab.setOnClickListener(this);
		weeklyTab.setOnClickListener(this);
		monthlyTab.setOnClickListener(this);

		stockCodeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showStockSearch();

			}
		});

		// Refresh reloads with no delay, using the current stockCode, and only after a first quote
		// exists.
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 重新加载
				if (quote != null) {
					loadQuote(0);
				}

			}
		});
		buyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trading needs both a code and a loaded quote with a symbol. The URL is built
				// from the shown quote's symbol.
				if (stockCode != null && quote != null && quote.getSymbol() != null) {
					String url = ApiManager.getInstance().getStockTradeUrl(quote.getSymbol(), AppConfig.TradeSide.BUY);
					getTabActivity().getContentFragment().openUrl(url);
					AnalyticsManager.getInstance().trackEvent("Stock info/Buy", "code:"+stockCode+getTabActivity().getLanguageTag(), null);
				}
			}
		});
		// Same rules as the buy button, with the sell side.
		sellButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (stockCode != null && quote != null && quote.getSymbol() != null) {
					String url = ApiManager.getInstance().getStockTradeUrl(quote.getSymbol(), AppConfig.TradeSide.SELL);
					getTabActivity().getContentFragment().openUrl(url);
					AnalyticsManager.getInstance().trackEvent("Stock info/Sell", "code:"+stockCode+getTabActivity().getLanguageTag(), null);
				}
			}
		});
		// Opens the search page in place of this one, once a quote has been loaded.
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (quote != null) {
					PageRecord model = new PageRecord();
					model.setAnimationStyle(R.anim.right_in);
					model.setDefaultTransition(R.anim.left_out);
					model.setFragmentClass(StockSearchFragment.class);
					getTabActivity().getContentFragment().replaceCurrentPage(model);
				}
			}
		});
		// Update-enabled mode adds the symbol through addWatchCode, the other mode through
		// addStock; both get the loaded quote's symbol, not the typed code.
		addWatchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (quote != null && quote.getSymbol() != null) {
					if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
						WatchListManager.getInstance().addWatchCode(quote.getSymbol(),getActivity());
					} else {
						WatchListManager.getInstance().addStock(quote.getSymbol(),getActivity());
					}

				}

			}
		});
		newsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The news page gets a category chosen by language and mode, the symbol, and as
				// its title the name text now shown, so the quote must already be rendered.
				if (quote != null && quote.getSymbol() != null) {

					PageRecord model = new PageRecord();

					Hashtable<String, Object> args = new Hashtable<String, Object>();

					// English uses one of two English categories depending on update mode; every
					// other language gets the single Chinese category.
					if ("eng".equals(getLanguage())) {
						if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
							args.put("NEW_TYPE",
									AppConfig.NewsCategory.ALL_INFOCAST_EN);
						} else {
							args.put("NEW_TYPE",
									AppConfig.NewsCategory.ALL_INFOCAST_EN_SH);
						}
					} else {
						args.put("NEW_TYPE",
								AppConfig.NewsCategory.ALL_INFOCAST_ZH);
					}
					args.put("NW_SEYMBOL", quote.getSymbol());
					args.put("NEW_TITLE", stockNameText.getText().toString());
					model.setArguments(args);
					model.setAnimationStyle(R.anim.right_in);
					model.setDefaultTransition(R.anim.left_out);
					model.setFragmentClass(StockNewsDetailPage.class);
					getTabActivity().getContentFragment().replaceCurrentPage(model);
					AnalyticsManager.getInstance().trackEvent("Stock info/News", "code:"+stockCode+getTabActivity().getLanguageTag(), null);
				}
			}

		});


		setTitleRes(R.string.title_stock_quote);

		// Reads the code the caller passed; when it is set, nothing is loaded here and onResume's
		// reload fetches it.
		if (getPageRecord() != null) {
			// pass code
			getPageRecord().setStackPosition(R.anim.left_in);
			getPageRecord().setFlags(R.anim.right_out);
			this.stockCode = (String) getPageRecord().getArguments().get(
					"QUOTE_STOCK_CODE");
			if (this.stockCode == null) {
				// no code given: show the quote and chart passed in by the caller
				Bitmap bitmap = (Bitmap) getPageRecord().getArguments().get(
						"QUOTE_STOCK_CHAR");
				this.quote = (QuoteVO) getPageRecord().getArguments().get(
						"QUOTE_STOCK_DATA");
				// Renders the caller's quote at once; stockCode stays null, so onResume does not
				// reload and refresh reloads with a null code.
				updateQuote(bitmap);

			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("StockQuoteDetailFragment", "onConfigurationChanged>>>");
		super.onConfigurationChanged(newConfig);
		// Language is refreshed before onStateChanged so the tabs reset their text in the current
		// language.
		getTabActivity().getCiticApplication().updateLanguage(getActivity());
		onStateChanged(navState, AppConfig.Language.currentLanguage);

		// Landscape hides both headers, shows the chart layout and starts a chart load for the
		// saved tab; portrait clears the big chart image and restores the headers.
		if(isLandscape()){
			this.setHeaderHidden(true);
			getTabActivity().getContentFragment().getHeaderView().setVisibility(View.GONE);
			landscapeView.setVisibility(View.VISIBLE);
			portraitView.setVisibility(View.INVISIBLE);
			updateChartTabs();
		}else if(!isLandscape()){
			this.setHeaderHidden(false);
			if(chartImage!=null){
				chartImage.setImageBitmap(null);
			}

			getTabActivity().getContentFragment().getHeaderView().setVisibility(View.VISIBLE);
			landscapeView.setVisibility(View.INVISIBLE);
			portraitView.setVisibility(View.VISIBLE);
		}
	}
	private boolean isLandscape() {
		// Any orientation other than portrait, including undefined, counts as landscape.
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Undoes onResume and the landscape branch: locks portrait again and shows the shared header,
	 * which belongs to the content fragment and outlives this view.
	 */
	@Override
	public void onDestroyView() {
		getTabActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getTabActivity().getContentFragment().getHeaderView().setVisibility(View.VISIBLE);
		super.onDestroyView();
	}

	@Override
	protected void onStateChanged(AppConfig.Language oldState, AppConfig.Language newState) {
		intradayTab.resetText();
		dailyTab.resetText();
		weeklyTab.resetText();
		monthlyTab.resetText();
	}

	/**
	 * Renders the quote field into both layouts; smallChart is the newly fetched small chart, and
	 * null keeps the one already shown.
	 */
	private void updateQuote(Bitmap smallChart) {

		// The image view is emptied before the old bitmap is recycled, so it never draws a
		// recycled bitmap; the new one is set near the end.
		if (smallChart != null && chartImage!=null) {
			smallChartImage.setImageBitmap(null);
			if (this.smallChart != null) {
				this.smallChart.recycle();
				this.smallChart = null;
			}

			this.smallChart = smallChart;
		}

		String desp = quote.getDesp() + " (" + quote.getSymbol() + ")";
		String englishDesp = quote.getEnglishDesp() + " (" + quote.getSymbol()
				+ ")";

		stockNameText.setText(desp);
		// The English name comes from the second, en_US fetch in loadQuote, or is null for a quote
		// passed in by the caller.
		AnalyticsManager.getInstance().trackEvent("Stock info/Get Quote:stock code","code:"+stockCode+getTabActivity().getLanguageTag() , null);
		AnalyticsManager.getInstance().trackEvent("Stock info/Get Quote:stock name","name:"+englishDesp+getTabActivity().getLanguageTag() , null);
		String last = quote.getCurrency() + " " + quote.getLast();
		hkdText.setText(last);
		askText.setText(quote.getAsk());
		bidText.setText(quote.getBid());

		String dayLH = quote.getLow() + " - " + quote.getHigh();
		dayLowHighText.setText(dayLH);

		String change = quote.getChange() + "\n" + quote.getPctChange();
		changeText.setText(change);

		// Sign decides colour and arrow: "+0.120" gives green and an up arrow, "-0.050" red and a
		// down arrow, "0.000" black and no arrow; a value matching none leaves the previous
		// quote's colour and arrow.
		if (quote.getChange().contains("+")) {
			changeText.setTextColor(getResources().getColor(
					R.color.stock_change_green));
			indicatorImage.setImageResource(R.drawable.icon_data_arrow_up);
		} else if (quote.getChange().contains("-")) {
			changeText.setTextColor(getResources().getColor(
					R.color.stock_change_red));
			indicatorImage.setImageResource(R.drawable.icon_data_arrow_down);
		} else if (quote.getChange().contains("0.000")) {
			changeText.setTextColor(getResources().getColor(R.color.black));
			indicatorImage.setImageDrawable(null);
		}


		// The alert below only warns; the quote is still rendered.
		String lastUpdate = CiticUtil.formatDate(quote.getLastUpdate());

		// a missing or default timestamp means the quote data is not valid
		if (lastUpdate == null || "".equals(lastUpdate) || "01/01/1990 00:00".equals(lastUpdate)) {
			DialogUtils.showAlert(getActivity(),0, R.string.stock_error,
					R.string.common_ok, null);
		}

		// A non-empty timestamp gets two spaces and the update text appended; a null or empty one
		// shows only the update text.
		if (lastUpdate != null && !lastUpdate.equals("")) {
			lastUpdate = lastUpdate + "  "
					+ getString(R.string.stock_update_info);
		} else {
			lastUpdate = getString(R.string.stock_update_info);
		}

		updateInfoText.setText(lastUpdate);

		openText.setText(quote.getOpen());
		prevCloseText.setText(quote.getPrevClose());
		volumeText.setText(quote.getVolume());
		turnoverText.setText(quote.getTurnover());
		lotSizeText.setText(quote.getLotSize());

		String bidAskSpread = quote.getBidSpread() + "/" + quote.getAskSpread();
		spreadText.setText(bidAskSpread);

		high52WeekText.setText(quote.getWeekHigh52W());
		low52WeekText.setText(quote.getWeekLow52W());

		// Update-enabled mode never shows the limit rows and splits on quote type; the other mode
		// always shows the limits and the stock rows.
		if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
			// limit up, limit down
			limitUpLayout.setVisibility(View.GONE);
			limitDownLayout.setVisibility(View.GONE);

			// Type "S" shows PE, yield and market cap; any other type shows the block of
			// derivative fields instead.
			if ("S".equals(quote.getQuoteType())) {
				// S
				peText.setText(quote.getPeRatio());
				yieldText.setText(quote.getYield());
				marketCapText.setText(quote.getMarketCap());
				peLayout.setVisibility(View.VISIBLE);
				yieldLayout.setVisibility(View.VISIBLE);
				marketCapLayout.setVisibility(View.VISIBLE);
				othersLayout.setVisibility(View.GONE);
			} else {
				entitlementText.setText(quote.getEntitlementRatio());
				strikeText.setText(quote.getStrike());
				// An empty expiry leaves the text from the previous quote in place.
				if(!TextUtils.isEmpty(quote.getExpDate())){
					// keep only the date part
					String[] expiryArr = quote.getExpDate().split(" ");
					// Example: "X Y" shows "X", while a value with no space is shown unchanged.
					if (expiryArr.length > 1) {
						expiryText.setText(expiryArr[0]);
					} else {
						expiryText.setText(quote.getExpDate());
					}
				}
				

				premiumText.setText(quote.getPremium());
				gearingText.setText(quote.getGearing());
				effGearingText.setText(quote.getEffGearing());
				impVolText.setText(quote.getImpVol());
				deltaText.setText(quote.getDelta());

				peLayout.setVisibility(View.GONE);
				yieldLayout.setVisibility(View.GONE);
				marketCapLayout.setVisibility(View.GONE);
				othersLayout.setVisibility(View.VISIBLE);
			}

		} else {
			limitUpText.setText(quote.getLimitUp());
			limitDownText.setText(quote.getLimitDown());

			limitUpLayout.setVisibility(View.VISIBLE);
			limitDownLayout.setVisibility(View.VISIBLE);
			peText.setText(quote.getPeRatio());
			yieldText.setText(quote.getYield());
			marketCapText.setText(quote.getMarketCap());

			peLayout.setVisibility(View.VISIBLE);
			yieldLayout.setVisibility(View.VISIBLE);
			marketCapLayout.setVisibility(View.VISIBLE);
			othersLayout.setVisibility(View.GONE);
		}
		if (this.smallChart != null ) {
			smallChartImage.setImageBitmap(this.smallChart);
		}

		// Symbol and name are joined with no separator for the landscape title.
		stockNameTitle.setText(this.quote.getSymbol() + this.quote.getDesp());
	}

	/**
	 * Latest quote and chart tasks; each call creates a new task and overwrites the field.
	 */
	private CommonAsyncTask<Void,Bitmap,Bitmap> quoteTask;
	private CommonAsyncTask<Void,Void,Void> chartTask;

	/**
	 * Fetches the quote for stockCode in the background after an optional delay in milliseconds,
	 * then renders it or shows an alert on the UI thread.
	 */
	private void loadQuote(final int delay) {
		quoteTask=new CommonAsyncTask<Void, Bitmap, Bitmap>(getActivity()) {
			@Override
			protected Bitmap runInBackground(Void v)throws ApiException2 {
				if (delay > 0) {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

                // The first fetch uses the app locale for display; the second, always en_US, only
                // supplies the English name used for analytics.
                QuoteVO vo1 = ApiManager.getInstance().getQuote(stockCode, getLocale(), !TextUtils.isEmpty(homeStockCode));
                QuoteVO vo2 = ApiManager.getInstance().getQuote(stockCode, "en_US", !TextUtils.isEmpty(homeStockCode));
                homeStockCode="";
                Bitmap chart = null;
                // A fetch is taken when nothing is shown yet or it has no error code. On a later
                // error the shown quote is kept with only its error code updated, and no chart is
                // fetched, so the chart result is null.
                if (quote == null || vo1.getErrorCode() == null) {
                    quote = vo1;
                    if (vo2 != null) {
                        quote.setEnglishDesp(vo2.getDesp());
                    }

                    // Intraday small chart sized from 145 by 170 dp converted to pixels for this
                    // device.
                    chart = ApiManager.getInstance().getChart(stockCode, AppConfig.Period.Intraday, CacheUtil.dp2px(getActivity(), 145.0f), CacheUtil.dp2px(getActivity(), 170.0f), 3, true);
                } else {
                    // keep the shown quote, only remember the error
                    quote.setErrorCode(vo1.getErrorCode());
                }

                return chart;

			}

			@Override
			protected void onResult(Bitmap result) {
				// "105": no quote found for the code
				if(quote.getErrorCode()!=null && quote.getErrorCode().equals("105")){
					DialogUtils.showAlert(getActivity(),0, R.string.stock_quote_no_result,
						R.string.common_ok, null);
				}else{
					updateQuote(result);
				}
			}
		};
		quoteTask.execute();
	}

	/**
	 * Opens the code keyboard pre-filled with the code text shown; on finish the entered value
	 * becomes stockCode and is loaded with no delay.
	 */
	public void showStockSearch() {

		KeyboardDialog searchDialog = new KeyboardDialog(getActivity(),
				AppConfig.OrderField.STOCK_CODE.toString(), stockCodeText.getText()
					.toString(), true);
		searchDialog.setOnFinishListener(new KeyboardDialog.OnFinishListener() {
			@Override
			public void onFinish(KeyboardDialog dialog) {
				stockCode = dialog.getValue();
				loadQuote(0);
			}
		});
		searchDialog.show();
	}

	/**
	 * Clamps periodIndex into 0 to 3, marks the matching tab as the only selected one and fetches
	 * its chart; an index of 7 or -1 falls back to intraday.
	 */
	private  void updateChartTabs(){
		if (3<periodIndex || periodIndex<0) {
			periodIndex = 0;
		}
		switch (periodIndex){
			case 0:
				selectTab(intradayTab, dailyTab, weeklyTab, monthlyTab);
				break;
			case 1:
				selectTab(dailyTab, intradayTab, weeklyTab, monthlyTab);
				break;
			case 2:
				selectTab(weeklyTab, intradayTab, dailyTab, monthlyTab);
				break;
			case 3:
				selectTab(monthlyTab, intradayTab, dailyTab, weeklyTab);
				break;
		}
		loadChart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.page_stock_quote_detail_intraday:{
				periodIndex=0;
				chartPeriod= AppConfig.Period.Intraday;
				break;
			}
			case R.id.page_stock_quote_detail_daily:{
				periodIndex=1;
				chartPeriod= AppConfig.Period.Daily;
				break;
			}
			case R.id.page_stock_quote_detail_weekly:{
				periodIndex=2;
				chartPeriod= AppConfig.Period.Weekly;
				break;
			}
			case R.id.page_stock_quote_detail_monthly:{
				periodIndex=3;
				chartPeriod= AppConfig.Period.Monthly;
				break;
			}
			default:{
				periodIndex=0;
				break;
			}
		}

		updateChartTabs();
	}

	/**
	 * Every other view is deselected first, so the chosen view is the only one selected even when
	 * it also appears in others.
	 */
	private  void selectTab(View selectView,View ...others){
		if(others != null){
			for(View view:others){
				view.setSelected(false);
			}
		}
		selectView.setSelected(true);
	}


	private void loadChart() {
		// The view is given the new chart on the UI thread before the bitmap it was showing is
		// recycled.
		chartImage.setImageBitmap(null);
		// newChart and fetched are written in the background and read in onResult, and each call
		// gets its own task and copies.
		chartTask=new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			private Bitmap newChart;
			private boolean fetched;
			@Override
			protected Void runInBackground(Void v) {
				// Without a quote nothing is fetched and fetched stays false, so onResult shows
				// the previous chart again.
				if(quote!=null){
					fetched=true;
					// The chart is requested at full screen width and height in pixels for the
					// current quote's symbol and chartPeriod.
					newChart =ApiManager.getInstance().getChart(quote.getSymbol(),
							chartPeriod,
							ScreenUtils.getScreenWidth(getActivity()),
							ScreenUtils.getScreenHeight(getActivity()),
							3,
							false);
				}
				return null;
			}

			@Override
			protected void onResult(Void result) {
				Bitmap old = chartBitmap;
				if (fetched) {
					chartBitmap = newChart;
				}
				chartImage.setImageBitmap(chartBitmap);
				// The old bitmap is recycled only when it has been replaced and is not yet
				// recycled; when no fetch ran, old equals chartBitmap and stays alive.
				if (old != null && old != chartBitmap && !old.isRecycled()) {
					old.recycle();
				}
			}
		};
		chartTask.execute((Void) null);
	}

	/**
	 * Language code for the current app language; the news button compares it with "eng".
	 */
	public String getLanguage() {
		return AppConfig.chooseByLanguage("eng", "chi", "chn");
	}
	/**
	 * Locale string for the current app language, sent with the first quote fetch in loadQuote.
	 */
	public String getLocale() {
		return AppConfig.chooseByLanguage("en_US", "zh_TW", "zh_CN");
	}
}
