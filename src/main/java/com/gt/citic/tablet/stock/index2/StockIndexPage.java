/*
 * Runs a stock symbol search screen. The header cell hands a symbol to loadQuote, which runs the
 * search off the UI thread, and the matches fill a list whose rows open a detail page. The result
 * stays in stockList and the row-click flag stays in hasClicked when the view is torn down. So
 * when onCreateView runs again after a row was opened, it repaints the last results and does not
 * search again. Each new search cancels the previous task first. onDestroyView cancels any pending
 * task and drops its view references.
 */
package com.gt.citic.tablet.stock.index2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.api.ApiManager;
import com.gt.citic.pojo.api.StockSearchVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.adapter.StockSearchAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemStockListUpCell;
import com.gt.citic.tablet.item.TabletItemStockUpCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.stock.StockDetailedPage;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.ScreenUtils;

import java.sql.Date;

import lib.gt.view.OhTextView;

public class StockIndexPage extends BaseTabletFragment {

    private OhTextView disclaimerSecTxt;
    private OhTextView disclaimerFirstTxt;
    private TabletItemStockUpCell stockUpCell;
    private TabletItemStockListUpCell stockListUpCell;
    private ListView contentListView;
    private StockSearchAdapter adapter;
    private CommonAsyncTask<Void, Void, Void> quoteTask;
    /**
     * Last successful search result. Row clicks index into its data list by position, and it is
     * the same object handed to the adapter, so rows and clicks stay in step.
     */
    private StockListVO<StockSearchVO> stockList;

    /**
     * Set when a row opens a detail page and cleared by the back button. Together with a non-null
     * stockList, it makes onCreateView restore the previous results.
     */
    private boolean hasClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The update-enabled flag picks the title here, the same flag StockTop20Page uses to pick
        // which markets it loads.
        if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
            getMainActivity().setTitle2(R.string.stock_hk_title, R.drawable.tablet_section_icon_stock);
        } else {
            getMainActivity().setTitle2(R.string.stock_sh_title, R.drawable.tablet_section_icon_stock);
        }
        getMainActivity().showBackButton();

        View rootView = inflater.inflate(R.layout.tablet_page_stock_index, null);

        // components
        stockUpCell = (TabletItemStockUpCell) rootView.findViewById(R.id.tablet_page_stock_index_mTabletItemStockUpCell);
        stockListUpCell = (TabletItemStockListUpCell) rootView.findViewById(R.id.tablet_page_stock_index_mTabletItemStockListUpCell);
        disclaimerSecTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_index_exonerateTxt);
        disclaimerFirstTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_index_exonerateTitleTxt);
        contentListView = (ListView) rootView.findViewById(R.id.tablet_page_stock_index_contentLv);

        adapter = new StockSearchAdapter(getActivity());
        contentListView.setAdapter(adapter);
        // A cache color hint of 0 keeps the list background transparent while it scrolls, and the
        // divider and scrollbar are turned off to match the page styling.
        contentListView.setDivider(null);
        contentListView.setVerticalScrollBarEnabled(false);
        contentListView.setCacheColorHint(0);
        contentListView.setSelector(getActivity().getResources().getDrawable(R.drawable.timer_list_selector));

        disclaimerFirstTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
        disclaimerSecTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));
        stockUpCell.showSearchMode();
        stockListUpCell.resetTitles();
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockDetailedPage page = new StockDetailedPage();
                Bundle data = new Bundle();
                // Rows only come from stockList through adapter.setData, so position indexes the
                // same list the adapter is showing.
                data.putString("Symbol", stockList.getDatas().get(position).getSymbol());
                page.setArguments(data);
                getNavigation().pushFragment(page);
                hasClicked = true;
            }
        });
        //get quote
        stockUpCell.setGetQuoteListener(new TabletItemStockUpCell.GetQuoteListener() {
            @Override
            public void onGetQuote(String Symbol) {
                // Null and empty symbols are ignored. The keyboard is hidden only when a search
                // actually starts.
                if (!"".equals(Symbol) && Symbol != null) {
                    loadQuote(Symbol);
                    ScreenUtils.hideSoftInput(stockUpCell);
                }
            }
        });
        //update
        stockUpCell.setUpdateListener(new TabletItemStockUpCell.UpdateListener() {
            @Override
            public void onUpdate(String Symbol) {
                if (!"".equals(Symbol) && Symbol != null) {
                    loadQuote(Symbol);
                    ScreenUtils.hideSoftInput(stockUpCell);
                }
            }
        });
        // back
        getMainActivity().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing hasClicked means a later onCreateView starts with an empty list unless
                // a row has been clicked again.
                getNavigation().popFragment();
                hasClicked = false;
            }
        });

        disclaimerSecTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared popup holder must be made visible before PopupUtils.showPopup draws
                // the disclaimer detail into it.
                getMainActivity().getPopupWindowHolder().setVisibility(View.VISIBLE);
                PopupUtils.showPopup(getActivity(), getMainActivity().getPopupWindowHolder(), R.string.common_detai_remark, getString(R.string.stock_disclaimer_detail));
            }
        });

        if (stockList != null && hasClicked) {
            // The stamp is the device time when it is displayed, not a server time. Restored
            // results therefore show the time the user came back, followed by two spaces and the
            // update info string.
            String mUpdateTime = ScreenUtils.formatDate(new Date(System.currentTimeMillis())) + "  " + getString(R.string.stock_update_info);
            stockUpCell.setUpdateTime(mUpdateTime);
            adapter.setData(stockList);
            adapter.notifyDataSetChanged();
        }

        return rootView;
    }

    /**
     * Starts a background search for symbol. Any earlier task is cancelled and dropped first, so
     * quoteTask refers to at most one task.
     */
    private void loadQuote(final String symbol) {
        if (quoteTask != null) {
            quoteTask.cancel(true);
            quoteTask = null;
        }
        quoteTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
            private StockListVO<StockSearchVO> searchResult;

            @Override
            protected Void runInBackground(Void args) throws ApiException2 {
                // The result is written to this task's own field from the background thread.
                // onResult then reads that field, not a returned value.
                searchResult = ApiManager.getInstance().searchStocks(symbol);
                return null;
            }

            @Override
            protected void onResult(Void result) {
                // Any of the listed error codes shows the generic stock error alert. Otherwise a
                // result field other than "0" counts as matches, and "0" shows the no-result
                // dialog.
                String errorCode = searchResult.getErrorCode();
                if (errorCode != null && ("101".equals(errorCode) || "105".equals(errorCode) || "106".equals(errorCode) || "110".equals(errorCode) || "999".equals(errorCode))) {
                    DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
                } else if (searchResult != null && !searchResult.getResult().equals("0")) {
                    // stockList changes only on success, so a failed or empty search keeps the
                    // earlier rows and their clicks valid.
                    stockList = searchResult;
                    String mUpdateTime = ScreenUtils.formatDate(new Date(System.currentTimeMillis())) + "  " + getString(R.string.stock_update_info);
                    stockUpCell.setUpdateTime(mUpdateTime);
                    adapter.setData(stockList);
                    adapter.notifyDataSetChanged();
                } else {
                    DialogUtils.createDialog(getActivity(), null, getString(R.string.no_result_found_label),
                            getString(R.string.common_ok), null).show();
                }
            }
        };
        quoteTask.execute();
    }


    /**
     * On a language change, resets the search cell, reloads the header titles and disclaimers,
     * redraws the rows and restamps the update time with the current time.
     */
    @Override
    protected void onTransition(Language oldLanguage, Language newLanguage) {
        stockUpCell.resetState();
        stockListUpCell.refreshTitles();
        adapter.notifyDataSetChanged();
        String mUpdateTime = ScreenUtils.formatDate(new Date(System.currentTimeMillis())) + "  " + getString(R.string.stock_update_info);
        stockUpCell.setUpdateTime(mUpdateTime);

        disclaimerFirstTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
        disclaimerSecTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));
    }

    @Override
    public void onDestroyView() {
        // Restores the shared activity title and back button, and hides the keyboard using the
        // disclaimer view's window token. It then drops view references and cancels any pending
        // search. stockList and hasClicked are kept, so the next onCreateView can restore the
        // results.
        super.onDestroyView();
        getMainActivity().restoreSectionTitle();
        getMainActivity().hideBackButton();
        if (disclaimerSecTxt != null)
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(disclaimerSecTxt.getWindowToken(), 0);
        disclaimerSecTxt = null;
        disclaimerFirstTxt = null;
        stockUpCell = null;
        stockListUpCell = null;
        contentListView = null;
        adapter = null;
        if (quoteTask != null) {
            quoteTask.cancel(true);
        }
        quoteTask = null;
    }
}
