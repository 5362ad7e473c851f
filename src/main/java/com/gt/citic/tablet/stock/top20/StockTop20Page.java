/*
 * Shows a ranked list of quotes with listing-type tabs (stock, warrant, CBBC), a sort popup and a
 * manual refresh. Each tab change, sort choice, language change or refresh calls loadTopList. That
 * method cancels the previous task and fetches one market or joins two, depending on the
 * update-enabled flag. Its onResult then fills the adapter, column titles, sort titles and update
 * time. quoteType and sortType are shared state that the background task reads, so every caller
 * sets them before calling loadTopList. Row clicks index into topList, which is replaced only by a
 * result without an error code.
 */
package com.gt.citic.tablet.stock.top20;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.cache.CacheUtil;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.ListingType;
import com.gt.citic.AppConfig.RankingType;
import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.adapter.QuoteListAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemPopupStockListCell;
import com.gt.citic.tablet.item.TabletItemStockListUpCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.stock.StockDetailedPage;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StockTop20Page extends BaseTabletFragment implements View.OnClickListener {

	private TabletItemPopupStockListCell sortPopup;
	private TabletItemStockListUpCell stockListUpCell;
	private OhTextView newsSortingTxt, newsSortingBgTxt, stockTxt,
            warrantTxt, cbbcTxt;
	private OhTextView updateTimeTxt;
	private ImageView updateImg;

	/**
	 * Last load result without an error code. Row clicks and the language transition read rows
	 * from it by index.
	 */
	private StockListVO<QuoteVO> topList;
	private CommonAsyncTask<Void, Void, Void> loadTask;
	private QuoteListAdapter quoteAdapter;
	/**
	 * quoteType and sortType are read by the background task when it runs and by trackPage
	 * afterwards. onCreateView sets their defaults to Stock and Turnover before the first load.
	 */
	private ListingType quoteType;
	private RankingType sortType;
	private StickyListHeadersListView listView;
	private RelativeLayout containerLayout;
	private TextView noDataTxt;

    private OhTextView disclaimerFirstTxt;
    private OhTextView disclaimerSecTxt;

	/**
	 * Filled from a market-specific string array when the load result arrives, then handed to the
	 * sort popup.
	 */
	private String[] sortTitles = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.tablet_page_stock_top_20, null);

        // components
        sortPopup = (TabletItemPopupStockListCell) rootView.findViewById(R.id.tablet_page_stock_top_20_mTabletItemPopupStockListCell);
		stockListUpCell = (TabletItemStockListUpCell) rootView.findViewById(R.id.tablet_page_stock_top_20_mTabletItemStockListUpCell);
		newsSortingTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_top_20_newsSortingTxt);
		newsSortingBgTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_top_20_newsSortingTxt_bg);
		stockTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_top_20_stockTxt);
		warrantTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_top_20_warrantTxt);
		cbbcTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_top_20_cbbcTxt);
		updateTimeTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_top_20_updateTimeTxt);
		updateImg = (ImageView) rootView.findViewById(R.id.tablet_page_stock_top_20_updateImgV);
        disclaimerSecTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_top_20_exonerateTxt);
        disclaimerFirstTxt = (OhTextView)rootView.findViewById(R.id.tablet_page_stock_top_20_exonerateTitleTxt);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.stock_top_20_container);
        noDataTxt = (TextView) rootView.findViewById(R.id.stock_top_20_no_data_txt);
		listView = (StickyListHeadersListView) rootView.findViewById(R.id.tablet_page_stock_top_20_contentLv);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(getActivity().getResources().getDrawable(R.drawable.timer_list_selector));
		quoteAdapter = new QuoteListAdapter(getActivity());
		listView.setAdapter(quoteAdapter);

        disclaimerFirstTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
        disclaimerSecTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));
        disclaimerSecTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().getPopupWindowHolder().setVisibility(View.VISIBLE);
                PopupUtils.showPopup(getActivity(), getMainActivity().getPopupWindowHolder(), R.string.common_detai_remark, getString(R.string.stock_disclaimer_detail));
            }
        });
		// place the sort popup under the sorting button once it is laid out
		newsSortingBgTxt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
                newsSortingTxt.getViewTreeObserver().removeOnPreDrawListener(this);
				PopupUtils.setViewMargins(sortPopup, newsSortingBgTxt.getRight() - sortPopup.getMeasuredWidth() / 2 - 20, newsSortingBgTxt.getBottom());
				return false;
			}
		});
		sortPopup.setItemLvListener(new TabletItemPopupStockListCell.StockListListener() {
			@Override
			public void onItemClick2(int position, String titleInfo) {
				newsSortingTxt.setText(titleInfo);
				toggleSortPopup();
				// The popup position is turned straight into a RankingType by ordinal, so the
				// title array order has to match the enum order.
				sortType = RankingType.fromOrdinal(position);
				loadTopList();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsManager.getInstance().trackEvent("Stock info/Quote" + getMainActivity().getLanguageTag(), null, null);
                StockDetailedPage page = new StockDetailedPage();
				Bundle data = new Bundle();
				// This page passes getId() as the symbol, where the search page passes
				// getSymbol(). Position indexes topList directly because the adapter was given the
				// same list.
				data.putString("Symbol", topList.getDatas().get(position).getId());
				data.putString("DetailedTypeIndex", "watchList");
				page.setArguments(data);
				getNavigation().pushFragment(page);
			}
		});

		newsSortingTxt.setOnClickListener(this);
		// Only with the flag on do the warrant and CBBC tabs show and respond to clicks. Otherwise
		// all three tabs ignore clicks, so quoteType stays Stock.
		if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
			stockTxt.setOnClickListener(this);
			warrantTxt.setOnClickListener(this);
			cbbcTxt.setOnClickListener(this);
            warrantTxt.setVisibility(View.VISIBLE);
            cbbcTxt.setVisibility(View.VISIBLE);
		} else {
			stockTxt.setOnClickListener(null);
			warrantTxt.setOnClickListener(null);
			cbbcTxt.setOnClickListener(null);
            warrantTxt.setVisibility(View.INVISIBLE);
            cbbcTxt.setVisibility(View.INVISIBLE);
		}
		updateImg.setOnClickListener(this);

		// Defaults are set and the stock tab is marked selected before the first load, because the
		// task reads both types.
		quoteType = ListingType.Stock;
		sortType = RankingType.Turnover;
		stockTxt.setSelected(true);
		loadTopList();

		return rootView;
	}

	@Override
	protected void onTransition(Language oldLanguage, Language newLanguage) {
        // Each view is null-checked because onDestroyView sets these fields to null.
        if(sortPopup!=null)
        sortPopup.setTitleTxt(getString(R.string.tablet_stock_sort_by));
        if(disclaimerFirstTxt!=null)
        disclaimerFirstTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
        if(disclaimerSecTxt!=null)
        disclaimerSecTxt.resetText();
        if(newsSortingTxt!=null)
        newsSortingTxt.resetText();
        if(stockTxt!=null)
        stockTxt.resetText();
        if(warrantTxt!=null)
        warrantTxt.resetText();
        if(cbbcTxt!=null)
        cbbcTxt.resetText();
        // Rebuilds the update label from the first row. onResult instead reads the second row when
        // there are two or more.
        if (topList != null && topList.getDatas().size() > 0) {
            String mDateStr = CiticUtil.formatDate(topList.getDatas().get(0).getLastUpd());
            mDateStr += "\n" + getString(R.string.stock_update_info);
            updateTimeTxt.setText(mDateStr);
        }
        if(quoteAdapter!=null)
		quoteAdapter.notifyDataSetChanged();
		if(stockListUpCell!=null)
			stockListUpCell.refreshTitles();
		// Reloads the list after every language change, using the current listing and sort types.
		loadTopList();
	}

	/**
	 * Cancels and drops any earlier task, then starts a new one. Its background step fetches data,
	 * and its result step updates the views on the UI thread.
	 */
	private void loadTopList() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			private StockListVO<QuoteVO> loadedList;

			@Override
			protected Void runInBackground(Void args) throws ApiException2 {
				// With the flag on, one "HK" list is fetched. Otherwise "SS" and "SZ" are fetched
				// one after the other and the second list's rows are appended to the first. For
				// example, 20 rows plus 20 rows give one list of 40 for the adapter.
				if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
					loadedList = ApiManager.getInstance().getTopRank(quoteType, sortType, "HK");
				} else {
					loadedList = ApiManager.getInstance().getTopRank(quoteType, sortType, "SS");
					StockListVO<QuoteVO> tmp = ApiManager.getInstance().getTopRank(quoteType, sortType, "SZ");
                    // If either list has no data, nothing is appended and only the first list is
                    // kept.
                    if (loadedList.getDatas() != null && tmp.getDatas() != null) {
                        loadedList.getDatas().addAll(tmp.getDatas());
                    }
				}
				return null;
			}

			@Override
			protected void onResult(Void result) {
				// Any listed error code shows the generic stock error alert and leaves topList,
				// the adapter and analytics untouched.
				String errorCode = loadedList.getErrorCode();
				if (errorCode != null && ("101".equals(errorCode) || "105".equals(errorCode) || "106".equals(errorCode) || "110".equals(errorCode) || "999".equals(errorCode))) {
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
				} else {
					topList = loadedList;
					// The adapter and popup titles depend only on the market setting.
					if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
						quoteAdapter.setUseStockNameTitle(true);
						sortTitles = getResources().getStringArray(R.array.stockByList);
					} else {
						quoteAdapter.setUseStockNameTitle(false);
						sortTitles = getResources().getStringArray(R.array.shStockByList);
					}
					// Sort titles are reloaded and handed to the popup on every result without an
					// error code, whether or not rows came back.
					sortPopup.setTitleList(sortTitles);
					String mDateStr = "";
					// The list is shown when at least one row came back.
					if (topList.getDatas() != null && topList.getDatas().size() > 0) {
                        containerLayout.setVisibility(View.VISIBLE);
                        noDataTxt.setVisibility(View.GONE);
						// The time is taken from the second row, or from the first when it is the
						// only row. A blank or whitespace-only value gives an empty date.
						int timeRow = topList.getDatas().size() > 1 ? 1 : 0;
						if ("\n\t\t".equals(topList.getDatas().get(timeRow).getLastUpd())
								|| "".equals(topList.getDatas().get(timeRow).getLastUpd())) {
							mDateStr = "";
						} else {
							mDateStr = CiticUtil.formatDate(topList.getDatas().get(timeRow).getLastUpd());
						}
                        // A null or empty formatted date, or the 01/01/1990 00:00 value, hides the
                        // list, shows the no-data text and raises the error alert. The code below
                        // still runs, so the adapter receives the rows while the container stays
                        // hidden.
                        if(mDateStr==null || "".equals(mDateStr)||"01/01/1990 00:00".equals(mDateStr)){
                            mDateStr = "";
                            containerLayout.setVisibility(View.GONE);
                            noDataTxt.setVisibility(View.VISIBLE);
                            DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
                        }
						// The label always has two lines: the date, which may be empty, then the
						// update info string.
						mDateStr += "\n" + getString(R.string.stock_update_info);
						updateTimeTxt.setText(mDateStr);
						// The currency label follows the same flag as the market choice in
						// runInBackground.
						String currency = getMainActivity().getCiticApplication().isUpdateEnabled() ? getResources().getString(R.string.stock_hkd) : getResources().getString(R.string.stock_cny);
						quoteAdapter.setData(topList, sortType, currency);
						quoteAdapter.notifyDataSetChanged();
						// Year high and year low rankings get a year-range header for the sort
						// type. Every other ranking gets the change column titles.
						if (sortType == RankingType.YearHigh || sortType == RankingType.YearLow) {
							stockListUpCell.setYearRangeTitle(sortType);
						} else {
							stockListUpCell.setChangeTitles();
						}
                    }else{
                        containerLayout.setVisibility(View.GONE);
                        noDataTxt.setVisibility(View.VISIBLE);
                    }

					// Analytics is recorded after every load without an error code, including ones
					// with no rows.
					trackPage();
				}
			}
		};
		loadTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tablet_page_stock_top_20_stockTxt:
				quoteType = ListingType.Stock;
				stockTxt.setSelected(true);
				warrantTxt.setSelected(false);
				cbbcTxt.setSelected(false);
				loadTopList();
				break;
			case R.id.tablet_page_stock_top_20_warrantTxt:
				quoteType = ListingType.Warrant;
				stockTxt.setSelected(false);
				warrantTxt.setSelected(true);
				cbbcTxt.setSelected(false);
				loadTopList();
				break;
			case R.id.tablet_page_stock_top_20_cbbcTxt:
				quoteType = ListingType.CBBC;
				stockTxt.setSelected(false);
				warrantTxt.setSelected(false);
				cbbcTxt.setSelected(true);
				loadTopList();
				break;
			case R.id.tablet_page_stock_top_20_updateImgV:
				loadTopList();
				break;
			case R.id.tablet_page_stock_top_20_newsSortingTxt:
				toggleSortPopup();
				break;
			default:
				break;
		}
	}

	/**
	 * Resets the popup title each time. Opening it with the flag off also sets its background
	 * height to 285dp, converted to pixels by CacheUtil.dp2px.
	 */
	private void toggleSortPopup() {
		int sortPopupVisibility = sortPopup.getVisibility();
		sortPopup.setTitleTxt(getString(R.string.tablet_stock_sort_by));
		if (sortPopupVisibility == View.VISIBLE) {
			sortPopup.setVisibility(View.GONE);
		} else {
			sortPopup.setVisibility(View.VISIBLE);
			if (!getMainActivity().getCiticApplication().isUpdateEnabled()) {
				sortPopup.setBgViewHeight(CacheUtil.dp2px(getActivity(), 285f));
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels any pending load and clears references to views and state. quoteType and
		// sortType become null, so loadTopList and trackPage need onCreateView to set them again
		// before use.
		super.onDestroyView();
        Log.v("KK", "123>>>onDestroyView>>");
		sortPopup = null;
		stockListUpCell = null;
		newsSortingTxt = null;
		stockTxt = null;
		warrantTxt = null;
		cbbcTxt = null;
		updateTimeTxt = null;
		updateImg = null;
		topList = null;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = null;
		quoteAdapter = null;
		quoteType = null;
		sortType = null;
		sortTitles = null;
		listView = null;
	}

	/**
	 * Builds the analytics event title from quoteType, where any type other than Stock or Warrant
	 * is reported with the CBBC title. The label comes from sortType with the language tag
	 * appended, and the switch on sortType needs it non-null.
	 */
	private void trackPage() {
		String title = "";
		if (quoteType == ListingType.Stock) {
			title = "Stock info/Top 20 - stock";
		} else if (quoteType == ListingType.Warrant) {
			title = "Stock info/Top 20 - warrant";
		} else {
			title = "Stock info/Top 20 - CBC";
		}
		String label = null;
		switch (this.sortType) {
			case Turnover:
				label = "turnover";
				break;
			case Volume:
				label = "volume";
				break;
			case Gainers:
				label = "gainers";
				break;
			case Losers:
				label = "losers";
				break;
			case GainersPercent:
				label = "% gainer";
				break;
			case LosersPercent:
				label = "% losers";
				break;
			case YearHigh:
				label = "year high";
				break;
			case YearLow:
				label = "year low";
				break;
			default:
				break;
		}
		label += getMainActivity().getLanguageTag();
		AnalyticsManager.getInstance().trackEvent(title, label, null);
	}
}
