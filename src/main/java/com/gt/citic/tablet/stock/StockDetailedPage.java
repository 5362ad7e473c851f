/*
 * Shows the quote details for one stock symbol and lets the user change the symbol, trade, open
 * news, add the stock to a watch list or open a larger chart. The symbol comes from the arguments,
 * the edit popup or the cell listeners and is kept in stockCode. Each load goes through loadQuote:
 * its background task fetches the quote, the intraday chart bitmap and the list labels, then
 * onResult hands the quote to showQuote, which fills detailedCell and the adapter. loadQuote keeps
 * one task at a time by cancelling the previous one. onDestroyView nulls the views and cancels the
 * task, so loads are started only while the view exists.
 */
package com.gt.citic.tablet.stock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.cache.CacheUtil;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.api.ApiManager;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.adapter.StockDetailAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.stock.index2.StockIndexPage;
import com.gt.citic.tablet.stock.news.StockNewsFragment;
import com.gt.citic.tablet.item.TabletItemStockDetailedCell;
import com.gt.citic.tablet.item.TabletItemStockUpCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.util.StringUtil;
import lib.gt.view.OhTextView;

/************************************************************
 * [Comments]: 股票详情
 ***********************************************************/

public class StockDetailedPage extends BaseTabletFragment {
	private TabletItemStockUpCell stockUpCell;
	private TabletItemStockDetailedCell detailedCell;
	private OhTextView disclaimerTxt;
	private OhTextView disclaimerTitleTxt;

	/**
	 * Current symbol. It is set from the arguments and by the popup, get-quote and update
	 * listeners, and reset to the quote's symbol on a "105" answer. Trade URLs and the news page
	 * read it.
	 */
	private String stockCode;
	private String detailedTypeIndex;
	/**
	 * Last fetched quote. It is written in runInBackground and read on the UI side in onResult,
	 * showQuote and the click listeners.
	 */
	private QuoteVO quote;
	/**
	 * Replaced only when the new quote has no error code. A quote with another error code is
	 * therefore shown with the previous chart.
	 */
	private Bitmap chartBitmap;
	/**
	 * Non-empty only until the first background run clears it. Only the first getQuote call can
	 * pass true as its third argument.
	 */
	private String forHome = "";

	private CommonAsyncTask<Void, Void, Void> quoteTask;
	private StockDetailAdapter listAdapter = null;
	/**
	 * Row labels for the detail list, picked per quote type in runInBackground.
	 */
	private String[] detailedItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			stockCode = getArguments().getString("Symbol");
			// When isUpdateEnabled is false, the argument symbol is padded to six digits before
			// any use.
			if (!getMainActivity().getCiticApplication().isUpdateEnabled()) {
				stockCode = CiticUtil.padToSixDigits(stockCode);
			}
			detailedTypeIndex = getArguments().getString("DetailedTypeIndex");
			forHome = getArguments().getString("ForHome");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The same flag picks the page title, the label arrays and the watch-list method.
		if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
			getMainActivity().setTitle2(R.string.stock_hk_title, R.drawable.tablet_section_icon_stock);
		} else {
			getMainActivity().setTitle2(R.string.stock_sh_title, R.drawable.tablet_section_icon_stock);
		}
		getMainActivity().showBackButton();

		View rootView = inflater.inflate(R.layout.tablet_page_stock_detailed, null);
		stockUpCell = (TabletItemStockUpCell) rootView.findViewById(R.id.tablet_page_stock_detailed_mTabletItemStockUpCell);
		detailedCell = (TabletItemStockDetailedCell) rootView.findViewById(R.id.tablet_page_stock_detailed_mTabletItemStockDetailedCell);
		disclaimerTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_detailed_exonerateTxt);
		disclaimerTitleTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_detailed_exonerateTitleTxt);
		disclaimerTitleTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
		disclaimerTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));
		// The adapter is attached before any loadQuote, so showQuote always has a list to fill.
		listAdapter = new StockDetailAdapter(getActivity());
		detailedCell.setNewListAdapter(listAdapter);
		stockUpCell.setEdTxtListener(new TabletItemStockUpCell.EdTxtListener() {
			@Override
			public void onEditClick(final EditText editText) {
				PopupUtils.showSelectorPopup(getMainActivity(), editText, AppConfig.InputMode.ISGO,
						new PopupUtils.OnConfirmListener() {
					@Override
					public void onConfirmed() {
						// The typed text becomes the current symbol even before the quote arrives,
						// so trade, news and refresh actions use it; a "105" answer puts the shown
						// quote's code back.
						stockCode = editText.getText().toString();
						if (stockCode != null) {
							loadQuote(stockCode);
							editText.setText("");
						}
					}
				});
			}
		});
		stockUpCell.setGetQuoteListener(new TabletItemStockUpCell.GetQuoteListener() {
			@Override
			public void onGetQuote(String symbol) {
				// Blank symbols are ignored, so stockCode keeps its last value.
				if (!StringUtil.isBlank(symbol)) {
					stockCode = symbol;
					loadQuote(stockCode);
				}
			}
		});
		stockUpCell.setSearchImgVListener(new TabletItemStockUpCell.SearchListener() {
			@Override
			public void onSearch() {
				StockIndexPage detailedPage = new StockIndexPage();
				getNavigation().pushFragment(detailedPage);
			}
		});
		stockUpCell.setUpdateListener(new TabletItemStockUpCell.UpdateListener() {
			@Override
			public void onUpdate(String symbol) {
				// When no symbol is given, this refreshes the current stockCode. If both are
				// blank, nothing loads.
				if (!StringUtil.isBlank(symbol)) {
					stockCode = symbol;
					loadQuote(symbol);
				} else if (!StringUtil.isBlank(stockCode)) {
					loadQuote(stockCode);
				}
			}
		});

		disclaimerTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().getPopupWindowHolder().setVisibility(View.VISIBLE);
				PopupUtils.showPopup(getActivity(), getMainActivity().getPopupWindowHolder(), R.string.common_detai_remark,
						getString(R.string.stock_disclaimer_detail));
			}
		});

		detailedCell.setUserOperationListener(new TabletItemStockDetailedCell.UserOperationListener() {

			@Override
			public void onSell() {
				// Trading needs a loaded quote with a symbol, but the URL is built from stockCode,
				// which may already hold newly entered text.
				if (stockCode == null || quote == null || quote.getSymbol() == null) {
					return;
				}
				String url = ApiManager.getInstance().getStockTradeUrl(stockCode,AppConfig.TradeSide.SELL);
				AnalyticsManager.getInstance().trackEvent("Stock info/Sell", "code:" + stockCode+getMainActivity().getLanguageTag(), null);
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				// WebActivity receives the trade URL and a type marker under these extras keys.
				bundle.putString("WEDVIEWURL_KEY", url);
				bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_KEY");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), WebActivity.class);
				startActivity(intent);
			}

			@Override
			public void onBuy() {
				if (stockCode == null || quote == null || quote.getSymbol() == null) {
					return;
				}
				String url = ApiManager.getInstance().getStockTradeUrl(stockCode,AppConfig.TradeSide.BUY);
				AnalyticsManager.getInstance().trackEvent("Stock info/Buy", "code:" + stockCode+getMainActivity().getLanguageTag(), null);
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("WEDVIEWURL_KEY", url);
				bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_KEY");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), WebActivity.class);
				startActivity(intent);
			}
		});
		detailedCell.setBigImageListener(new TabletItemStockDetailedCell.BigImageListener() {
			@Override
			public void onBigImageClick() {
				// stockHk is true whenever isUpdateEnabled is set. Otherwise it is the inverse of
				// AppConfig.debug, so the chart page stays closed only when the flag is off and
				// debug is on.
				boolean stockHk = getMainActivity().getCiticApplication().isUpdateEnabled() ? true : !AppConfig.debug;
				if (stockHk) {
					String titleName = quote.getEnglishDesp() + " (" + quote.getSymbol() + ")";
					AnalyticsManager.getInstance().trackEvent(
							"Stock info/Get Quote:stock code", "code:" + quote.getSymbol()+getMainActivity().getLanguageTag(), null);
					AnalyticsManager.getInstance().trackEvent(
							"Stock info/Get Quote:stock name", "name:" + titleName+getMainActivity().getLanguageTag(), null);
					StockImageDetailedPage detailedPage = new StockImageDetailedPage();

					Bundle b = new Bundle();
					// StockImageDetailedPage titles itself from these two arguments. It gets
					// getDesp, while the analytics events above use getEnglishDesp.
					b.putString("titleSymbol", quote.getSymbol());
					b.putString("titleName", quote.getDesp());
					detailedPage.setArguments(b);
					getNavigation().pushFragment(detailedPage);
				}
			}
		});
		getMainActivity().setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigation().popFragment();
			}
		});

		// Loads only when the arguments supplied a symbol. Otherwise the page waits for input
		// through stockUpCell.
		if (stockCode != null) {
			loadQuote(stockCode);
		}

		detailedCell.setAddListener(new TabletItemStockDetailedCell.AddListener() {
			@Override
			public void onAdd() {
				if (quote == null || quote.getSymbol() == null) {
					return;
				}
				// The watch-list call depends on the same application flag as the title.
				if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
					WatchListManager.getInstance().addWatchCode(quote.getSymbol(), getActivity());
				} else {
					WatchListManager.getInstance().addStock(quote.getSymbol(), getActivity());
				}
			}
		});
		detailedCell.setNewsListener(new TabletItemStockDetailedCell.NewsListener() {
			@Override
			public void onNews() {
				AnalyticsManager.getInstance().trackEvent("Stock info/News", "code:" + stockCode+getMainActivity().getLanguageTag(), null);
				// The news title is built from the loaded quote, while the news query uses
				// stockCode.
				String nameCode = quote.getDesp() + " (" + quote.getSymbol() + ")";
				StockNewsFragment detailedPage = new StockNewsFragment();
				Bundle b = new Bundle();
				b.putString("stockType", "stockDetailed");
				b.putString("symbolDetailed", stockCode);
				b.putString("symbolNewsTitle", nameCode);
				detailedPage.setArguments(b);
				getNavigation().pushFragment(detailedPage);
			}
		});
		return rootView;
	}

	@Override
	protected void onTransition(AppConfig.Language from, AppConfig.Language to) {
		// On a language change, the cells are reset and the quote is fetched again so getLanguage
		// returns text in the new language. The loaded quote's symbol is preferred over stockCode.
		stockUpCell.resetState();
		detailedCell.resetButtons();
		if (quote != null) {
			loadQuote(quote.getSymbol());
		} else if (stockCode != null) {
			loadQuote(stockCode);
		}
		disclaimerTitleTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
		disclaimerTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));
	}

	private void loadQuote(final String symbol) {
		// Cancels the running fetch before starting another, so only the latest symbol's task is
		// kept in quoteTask.
		if (quoteTask != null) {
			quoteTask.cancel(true);
			quoteTask = null;
		}
		quoteTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			@Override
			protected Void runInBackground(Void param) throws ApiException2 {
				// The third argument is true only while forHome is non-empty, so only on the first
				// load.
				QuoteVO answer = ApiManager.getInstance().getQuote(symbol, getLanguage(), 
						TextUtils.isEmpty(forHome)? false : true);
				// On "105" (no quote for the code) the shown quote stays and only carries the error.
				if (quote != null && "105".equals(answer.getErrorCode())) {
					quote.setErrorCode(answer.getErrorCode());
				} else {
					quote = answer;
				}

				if (quote != null && quote.getErrorCode() == null) {
					// The chart is requested at 360 by 348 dp, converted to pixels for this
					// device.
					chartBitmap = ApiManager.getInstance().getChart(symbol, AppConfig.Period.Intraday,
							CacheUtil.dp2px(getContext(), 360.0F), CacheUtil.dp2px(getContext(), 348.0F),3, true);
				}
				// Quote type "S" picks the label array. When isUpdateEnabled is false, both
				// branches use stockDetailedList_sh.
				if ("S".equals(quote.getQuoteType())) {
					if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
						detailedItems = getResources().getStringArray(R.array.stockDetailedList);
					} else {
						detailedItems = getResources().getStringArray(R.array.stockDetailedList_sh);
					}
				} else {
					if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
						detailedItems = getResources().getStringArray(R.array.stockDetailedList_other);
					} else {
						detailedItems = getResources().getStringArray(R.array.stockDetailedList_sh);
					}
				}
				// Cleared after every run, so later refreshes request the quote without the home
				// flag.
				forHome = "";
				return null;
			}

			@Override
			protected boolean isErrorHandled(Exception e) {
				return super.isErrorHandled(e);
			}

			@Override
			protected void onResult(Void result) {
				// Error code "105" means no result: it shows an alert and leaves the previous
				// display, quote and code as they are. Any other error code still goes through
				// showQuote with the returned object.
				if (quote.getErrorCode() != null) {
					if (quote.getErrorCode().equals("105")) {
						// Puts back the shown quote's symbol, because the failed text was already
						// stored in stockCode.
						stockCode = quote.getSymbol();
						DialogUtils.showAlert(getActivity(), 0, R.string.stock_quote_no_result, R.string.common_ok, null);
					} else {
						showQuote(quote);
					}
				} else {
					showQuote(quote);
				}
			}
		};
		quoteTask.execute();
	}

	public String getLanguage() {
		// Returns the locale string for the current app language, passed to getQuote.
		return AppConfig.chooseByLanguage("en_US", "zh_TW", "zh_CN");
	}

	/**
	 * Fills every text of detailedCell from one quote. For example, desp "ABC", symbol "00001" and
	 * currency "HKD" with last "12.3" give "ABC (00001)" and "HKD 12.3".
	 */
	public void showQuote(QuoteVO quote) {
		String nameCode = quote.getDesp() + " (" + quote.getSymbol() + ")";
		String price = quote.getCurrency() + " " + quote.getLast();
		String buyAndSell = getString(R.string.stock_bid) + " " + quote.getBid() + " " + getString(R.string.stock_ask) + " " + quote.getAsk();
		String quoteRateTxt = quote.getChange();
		String amountTxt = quote.getPctChange();
		String updateTxt = CiticUtil.formatDate(quote.getLastUpdate()) + "  " + getString(R.string.stock_update_info);
		String waveTxt = getString(R.string.stock_day_lh) + " " + quote.getLow() + "/" + quote.getHigh();

		detailedCell.setNameAndSymbolTxt(nameCode);
		detailedCell.setPriceTxt(price);
		detailedCell.setRateTxt(buyAndSell);
		// The pctChange value goes to setPercentageTxt and the change value goes to
		// setPctChangeTxt.
		detailedCell.setPercentageTxt(amountTxt);
		detailedCell.setPctChangeTxt(quoteRateTxt);
		detailedCell.setUpdateTxt(updateTxt);
		detailedCell.setWaveTxt(waveTxt);
		if (chartBitmap != null) {
			boolean stockHk = getMainActivity().getCiticApplication().isUpdateEnabled() ? true : !AppConfig.debug;
			detailedCell.setBigImage(chartBitmap, stockHk);
		}
		// An empty label array leaves the adapter's previous rows in place.
		if(detailedItems.length > 0){
			listAdapter.setData(detailedItems,quote);
			listAdapter.notifyDataSetChanged();
		}
		// The detail cell becomes visible only once a quote has been displayed.
		detailedCell.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Clears title and back button, drops view and data references, and cancels any pending
		// quote fetch.
		super.onDestroyView();
		getMainActivity().restoreSectionTitle();
		getMainActivity().hideBackButton();
		stockUpCell = null;
		detailedCell = null;
		disclaimerTxt = null;
		disclaimerTitleTxt = null;
		detailedTypeIndex = null;
		quote = null;
		chartBitmap = null;
		if (quoteTask != null) {
			quoteTask.cancel(true);
		}
		quoteTask = null;
		listAdapter = null;
		detailedItems = null;
	}
}
