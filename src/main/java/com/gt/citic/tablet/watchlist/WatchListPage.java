/*
 * Shows the user's watch list as a list of quotes, refreshed by the update cell and after a
 * language change. loadQuotes fetches quotes in the background, either as one combined list or as
 * separate Shanghai and Shenzhen lists that it merges and sorts. Its result step checks error
 * codes and the first quote's update time, then hands the data to the quotes field and the
 * adapter. Item clicks read symbols from quotes by list position to open a detail page, and long
 * clicks remove a symbol from both WatchListManager and quotes after a confirm dialog.
 * onDestroyView cancels the load and drops every view and data reference.
 */
package com.gt.citic.tablet.watchlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.api.ApiManager;
import com.gt.citic.tablet.adapter.QuoteAdapter;
import com.gt.citic.tablet.item.TabletItemStockListUpCell;
import com.gt.citic.tablet.item.TabletItemStockUpCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.stock.StockDetailedPage;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.QuoteSymbolComparator;

import java.util.Collections;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

/**
 * @class WatchListPage watch list page fragment
 */
public class WatchListPage extends BaseTabletFragment {
    private TabletItemStockUpCell           stockUpCell;                    // update cell
    private TabletItemStockListUpCell       stockListUpCell;                // title cell
    private OhTextView                      disclaimerTxt;                  // disclaimer text
    private OhTextView                      disclaimerTitleTxt;             // disclaimer title text
    private ListView                        contentList;                    // content list.
    /**
     * Last accepted load result; click handlers index into it by row position, so it must match
     * the rows the adapter shows.
     */
    private StockListVO<QuoteVO>            quotes;                         // quote data.
    /**
     * At most one load is referenced; loadQuotes cancels the previous one before starting another.
     */
    private CommonAsyncTask<Void,Void,Void> loadTask;                       // quote task.
    private QuoteAdapter                    adapter             = null;     // content list adapter.

    /**
     * Creates the page view.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
    	// analytics.
		AnalyticsManager.getInstance().trackEvent("Stock info/Watch List" + getMainActivity().getLanguageTag(), null, null);
        
        // inflate main layout.
        View root = inflater.inflate(R.layout.tablet_page_stock_index, null);

        // initialize views.
        stockUpCell         = (TabletItemStockUpCell)   root.findViewById(R.id.tablet_page_stock_index_mTabletItemStockUpCell);
        stockListUpCell     = (TabletItemStockListUpCell)   root.findViewById(R.id.tablet_page_stock_index_mTabletItemStockListUpCell);
        disclaimerTxt       = (OhTextView)              root.findViewById(R.id.tablet_page_stock_index_exonerateTxt);
        disclaimerTitleTxt  = (OhTextView)              root.findViewById(R.id.tablet_page_stock_index_exonerateTitleTxt);
        // The same disclaimer text is set again in onTransition when the language changes.
        disclaimerTitleTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
        disclaimerTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));
        
        // setup list view.
        contentList         = (ListView)                root.findViewById(R.id.tablet_page_stock_index_contentLv);
        adapter             = new QuoteAdapter(getActivity());
        contentList.setAdapter(adapter);
        contentList.setDivider(null);
        contentList.setVerticalScrollBarEnabled(false);
        // A cache color hint of 0 is transparent, so rows do not show a solid colour while the
        // list scrolls.
        contentList.setCacheColorHint(0);
        contentList.setSelector(getActivity().getResources().getDrawable(R.drawable.timer_list_selector));
        
        // setup views.
        stockUpCell.showUpdateTime();
        stockListUpCell.setStockCodeTitles();
        
        // Open disclaimer popup.
        disclaimerTxt.setOnClickListener(new View.OnClickListener(){
			// The popup holder is made visible first so that showPopup has a visible container to
			// draw into.
			@Override public void onClick(View v) {
				// display.
				getMainActivity().getPopupWindowHolder().setVisibility(View.VISIBLE);
				
				// open pop up page.
				PopupUtils.showPopup(getActivity(), getMainActivity().getPopupWindowHolder(), R.string.common_detai_remark, getString(R.string.stock_disclaimer_detail));
			}
        });
        
        // -- item event [long click : delete item from watch list].
        // ----------------------------------------------------------------------------------------------------------------------------------------------
        contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// The long-pressed row is removed only after the user confirms in the dialog.
			@Override public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
				// analytics.
				AnalyticsManager.getInstance().trackEvent("Stock info/Quote" + getMainActivity().getLanguageTag(), null, null);
				
				// defines.
				final String symbol = quotes.getDatas().get(position).getSymbol();
				if (position >= 0) {
					DialogUtils.createDialog(getActivity(), 0, R.string.stock_watch_list_delete, R.string.common_ok, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
                            // The store chosen matches the one loadQuotes reads for the same
                            // isUpdateEnabled setting.
                            if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
                                WatchListManager.getInstance().removeWatchCode(symbol);
                            }
                            else {
                                WatchListManager.getInstance().removeStock(symbol);
                            }
							// Only the first quote with that symbol is removed; the break also
							// stops the loop right after the list changes, which for-each
							// iteration needs.
							for (QuoteVO vo : quotes.getDatas()) {
								if (vo.getSymbol().equals(symbol)) {
									quotes.getDatas().remove(vo);
									break;
								}
							}
							// Refreshes the rows after the in-memory list has changed.
							adapter.notifyDataSetChanged();
						}
					}, R.string.common_cancel, null).show();
				}
				// Returning true consumes the long press, so the item click handler does not also
				// open the detail page.
				return true;
			}
        });
        
		// -- item event [click : open detailed page].
        // ----------------------------------------------------------------------------------------------------------------------------------------------
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// defines
				StockDetailedPage page = new StockDetailedPage();
                
				// page arguments.
				Bundle bundle = new Bundle();
				// Relies on quotes holding the rows in the order the adapter shows them.
				bundle.putString("Symbol", quotes.getDatas().get(position).getSymbol());
				bundle.putString("DetailedTypeIndex", "watchList");
				page.setArguments(bundle);
				
				// open stock detailed page.
				getNavigation().pushFragment(page);
			}
		});
		
		// -- setup up cell.
        // ----------------------------------------------------------------------------------------------------------------------------------------------
		stockUpCell.setUpdateListener(new TabletItemStockUpCell.UpdateListener() {
			// Reloads only when a watch list has symbols; with update enabled it checks the
			// combined list, otherwise it checks whether the Shanghai or the Shenzhen list is
			// non-empty.
			@Override public void onUpdate(String time) {
                if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
                    String symbol = WatchListManager.getInstance().getWatchList();
                    if (!symbol.equals("")) {
                        loadQuotes();
                    }
                }
                else {
                    // Both the Shanghai and the Shenzhen lists are checked here.
                    String symbolUp = WatchListManager.getInstance().getShWatchList();
                    if (!symbolUp.equals("") || !TextUtils.isEmpty(WatchListManager.getInstance().getSzWatchList())) {
                        loadQuotes();
                    }
                }
			}
		});
		
        // load quotes.
        loadQuotes();
        
        return root;
    }
    
	/**
	 * Refreshes texts and quotes after a language change.
	 */
    @Override
	protected void onTransition(AppConfig.Language fromLanguage, AppConfig.Language toLanguage) {
		// Null checks are needed because onDestroyView clears these fields while the fragment
		// itself can still receive the transition.
		if (disclaimerTitleTxt != null) {
            disclaimerTitleTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
        }
		if (disclaimerTxt != null) {
            disclaimerTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));
        }
        if (stockListUpCell != null) {
            stockListUpCell.refreshTitles();
        }
		// Quotes are fetched again after the texts are reset in the new language.
		loadQuotes();
	}
    
    /**
     * initialize stock list.
     */
    private void loadQuotes() {
        // The previous load is cancelled first, so several refreshes in a row do not leave earlier
        // tasks referenced.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
            // The background step stores its result here instead of returning it; onResult reads
            // it.
            private StockListVO<QuoteVO> loaded;
            @Override
            protected void onResult(Void result) {
                // With no result, the previous quotes and list stay as they were.
                if (loaded == null) {
                    return;
                }
                // If any of the listed codes comes back, only the stock error alert is shown, and
                // quotes and the list stay unchanged.
                String errorCode = loaded.getErrorCode();
                // error response.
                if (errorCode != null && ("101".equals(errorCode) || "105".equals(errorCode) || "106".equals(errorCode) || "110".equals(errorCode) || "999".equals(errorCode))) {
                    DialogUtils.showAlert(WatchListPage.this.getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
                }
                // setup data.
                else {
                    quotes = loaded;
                    if (quotes.getDatas().size() > 0) {
                        // Only the first quote's last-update value is used; "\n\t\t" or an empty
                        // value count as having no time, and anything else is formatted by
                        // CiticUtil.formatDate.
                        String time = "\n\t\t".equals(quotes.getDatas().get(0).getLastUpdate()) || "".equals(quotes.getDatas().get(0).getLastUpdate()) ? "" : CiticUtil.formatDate(quotes.getDatas().get(0).getLastUpdate());
                        // A missing time or the value "01/01/1990 00:00" hides the list and shows
                        // an error that combines the stock error and stock time messages.
                        if (time == null || "".equals(time) || "01/01/1990 00:00".equals(time)) {
                            time = "";
                            contentList.setVisibility(View.INVISIBLE);
                            AlertDialog.Builder builder = new AlertDialog.Builder(WatchListPage.this.getActivity());
                            builder.setMessage(WatchListPage.this.getString(R.string.stock_error) + WatchListPage.this.getString(R.string.stock_error_time));
                            builder.setPositiveButton(WatchListPage.this.getString(R.string.common_ok), null);
                            builder.show();
                        }
                        else {
                            contentList.setVisibility(View.VISIBLE);
                        }
                        // The update label gets two spaces and the update info text, so with no
                        // time it starts with those two spaces.
                        time += "  " + WatchListPage.this.getString(R.string.stock_update_info);
                        stockUpCell.setUpdateTime(time);
                    }
                    // An empty result still reaches the adapter, but the update time label is left
                    // as it was.
                    adapter.setData(quotes);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            protected Void runInBackground(Void params) throws ApiException2 {
                // load quotes for the current market.
                if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
                    String symbol = WatchListManager.getInstance().getWatchList();
                    // One request covers the whole combined watch list, using the market code
                    // "HK".
                    loaded = ApiManager.getInstance().getQuotes(symbol, "HK");
                }
                else {
                    String symbolUp = WatchListManager.getInstance().getShWatchList();
                    // With no Shanghai symbols, the result stays empty until Shenzhen
                    // data replaces it.
                    if (! TextUtils.isEmpty(symbolUp)) {
                        loaded = ApiManager.getInstance().getQuotes(symbolUp, "SS");
                    }
                    String symbolDw = WatchListManager.getInstance().getSzWatchList();
                    if (! TextUtils.isEmpty(symbolDw)) {
                        StockListVO<QuoteVO> quotesDw = ApiManager.getInstance().getQuotes(symbolDw, "SZ");
                        if (quotesDw != null && quotesDw.getDatas() != null) {
                            // without Shanghai quotes, the Shenzhen list is the whole result.
                            if (TextUtils.isEmpty(symbolUp) || loaded == null) {
                                loaded = quotesDw;
                            }
                            else {
                                // Shenzhen quotes are appended to the Shanghai list, so the sort
                                // below orders the merged list as a whole.
                                loaded.getDatas().addAll(quotesDw.getDatas());
                            }
                        }
                    }
                }
                // sort quotes.
                if (loaded != null) {
                    // Sorting after the merge places quotes in comparator order instead of
                    // grouping them by market.
                    Collections.sort(loaded.getDatas(), new QuoteSymbolComparator());
                }
                // The data reaches onResult through the loaded field, so the return value carries
                // nothing.
                return null;
            }
        };
        loadTask.execute();
    }

	/**
	 * Releases view and data references.
	 */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            // The load is cancelled before the views and adapter it would update are set to null.
            loadTask.cancel(true);
        }
        // Every view and data reference is dropped, so onTransition's null checks skip the views
        // until onCreateView runs again.
        stockUpCell         = null;
        stockListUpCell     = null;
        disclaimerTxt       = null;     
        disclaimerTitleTxt  = null;
        contentList         = null;
        adapter             = null;
        quotes              = null;
        loadTask            = null;
    }

}
