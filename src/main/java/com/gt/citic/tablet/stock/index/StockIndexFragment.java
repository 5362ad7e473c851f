/*
 * Shows the stock index list with a code entry bar, a disclaimer and a refresh control, and opens
 * a stock's detail page from a typed code, a quote request or a deep link. onCreate reads the
 * Symbol/DetailedType arguments; onCreateView pushes the detail page at once when both are
 * non-empty, wires the bar's listeners and either shows the cached indexList or starts
 * loadIndexData. loadIndexData fetches the indexes on a background task and, on the main thread,
 * stores them in indexList, checks error codes and the update time, then feeds the adapter. For
 * Shanghai in debug mode the refresh button and header row are hidden and no index data is loaded.
 */
package com.gt.citic.tablet.stock.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.api.ApiManager;
import com.gt.citic.tablet.adapter.StockIndexAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.stock.StockDetailedPage;
import com.gt.citic.tablet.stock.index2.StockIndexPage;
import com.gt.citic.tablet.item.TabletItemStockListUpCell;
import com.gt.citic.tablet.item.TabletItemStockUpCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

import lib.gt.view.OhTextView;

/**
 * 股市指数
 */
public class StockIndexFragment extends BaseTabletFragment {
    /**
     * Disclaimer heading and body; tapping the body opens the full disclaimer popup.
     */
    private OhTextView disclaimerTitleTxt, disclaimerTxt;
    private ListView contentList;
    private StockIndexAdapter indexAdapter;
    private CommonAsyncTask<Void, Void, Void> loadTask;
    /**
     * Last loaded index list; null until a load finishes and again after onDestroyView.
     */
    private StockListVO<StockIndexVO> indexList;
    /**
     * Top bar holding the code entry, search, refresh button and update time.
     */
    private TabletItemStockUpCell stockUpCell;
    /**
     * Header row above the index list, hidden for Shanghai in debug mode.
     */
    private TabletItemStockListUpCell listUpCell;

    private String symbol;
    /**
     * Deep-link type, also passed on as ForHome to every detail page this fragment opens.
     */
    private String detailedType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The deep link is read once; onDestroyView clears it, so a rebuilt view does not open
        // the detail page again.
        readArguments(getArguments());
    }

    public void readArguments(Bundle args) {
        if (getArguments() != null) {
            symbol = getArguments().getString("Symbol");
            detailedType = getArguments().getString("DetailedType");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tablet_page_stock_index, null);

        // Both deep-link values must be non-empty and non-null; the detail page is then pushed
        // without animation before the view is even returned.
        if (!"".equals(symbol) && symbol != null && !"".equals(detailedType) && detailedType != null){
            openDetail(symbol, false);
        }

        stockUpCell = (TabletItemStockUpCell) view.findViewById(R.id.tablet_page_stock_index_mTabletItemStockUpCell);
        // The refresh button shows in every case except Shanghai in debug mode.
        if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
            stockUpCell.setRefleashBtnHidden(false);
        }else{
            // 上证指数
            if (AppConfig.debug) {
                stockUpCell.setRefleashBtnHidden(true);
            }else{
                stockUpCell.setRefleashBtnHidden(false);
            }
        }

        listUpCell = (TabletItemStockListUpCell) view.findViewById(R.id.tablet_page_stock_index_mTabletItemStockListUpCell);
        disclaimerTxt = (OhTextView) view.findViewById(R.id.tablet_page_stock_index_exonerateTxt);
        disclaimerTitleTxt = (OhTextView) view.findViewById(R.id.tablet_page_stock_index_exonerateTitleTxt);

        contentList = (ListView) view.findViewById(R.id.tablet_page_stock_index_contentLv);
        indexAdapter = new StockIndexAdapter(getActivity());
        contentList.setAdapter(indexAdapter);


        // The disclaimer strings hold HTML and are rendered as spanned text.
        disclaimerTitleTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
        disclaimerTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));

        contentList.setDivider(null);
        contentList.setVerticalScrollBarEnabled(false);
        contentList.setCacheColorHint(0);
        contentList.setSelector(getActivity().getResources().getDrawable(R.drawable.timer_list_selector));



        stockUpCell.showCodeEntry();
        listUpCell.setHkIndexTitles();

        if (getMainActivity().getCiticApplication().isUpdateEnabled()){
            // 香港平台
            listUpCell.setVisibility(View.VISIBLE);
        }else{
            // 上证指数
            if (AppConfig.debug) {
                listUpCell.setVisibility(View.GONE);
            }else{
                listUpCell.setVisibility(View.VISIBLE);

            }
        }

        // Tapping the code field opens the input popup instead of typing directly; a confirmed
        // non-empty code opens that stock and clears the field.
        stockUpCell.setEdTxtListener(new TabletItemStockUpCell.EdTxtListener() {

            @Override
            public void onEditClick(final EditText editText) {
                PopupUtils.showSelectorPopup(getMainActivity(), editText, AppConfig.InputMode.ISGO, new PopupUtils.OnConfirmListener() {
                    @Override
                    public void onConfirmed() {
                        if (!"".equals(editText.getText().toString()) && editText.getText().toString() != null){
                            openStock(editText.getText().toString());
                            editText.setText("");
                        }

                    }
                });
            }
        });


        // A quote request from the bar opens the given symbol when it is non-empty.
        stockUpCell.setGetQuoteListener(new TabletItemStockUpCell.GetQuoteListener() {
            @Override
            public void onGetQuote(String symbol) {
                if (!"".equals(symbol) && symbol != null){
                    openStock(symbol);
                }

            }
        });

        // Search pushes the separate index search page onto the navigation stack.
        stockUpCell.setSearchImgVListener(new TabletItemStockUpCell.SearchListener() {
            @Override
            public void onSearch() {
                StockIndexPage stockIndexPage = new StockIndexPage();
                getNavigation().pushFragment(stockIndexPage);
            }
        });

        // Refresh reloads the whole index list; the symbol passed in is not used.
        stockUpCell.setUpdateListener(new TabletItemStockUpCell.UpdateListener() {
            @Override
            public void onUpdate(String symbol) {
                loadIndexData();
            }
        });

        disclaimerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared popup holder is made visible before the full disclaimer is shown in
                // it.
                getMainActivity().getPopupWindowHolder().setVisibility(View.VISIBLE);

                PopupUtils.showPopup(getActivity(), getMainActivity().getPopupWindowHolder(), R.string.common_detai_remark, getString(R.string.stock_disclaimer_detail));
            }
        });


        // With no cached list a load starts, except for Shanghai in debug mode where the list
        // stays empty; a cached list is shown directly, with its update time taken from the first
        // row.
        if (indexList == null) {
            // load latest data
            if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
                // 香港平台
                    loadIndexData();
            }else{
                // 上证指数
                if (AppConfig.debug) {

                }else{
                    loadIndexData();
                }
            }
        } else {
            if (indexList.getDatas().size()>0){
                String time = CiticUtil.formatDate(indexList.getDatas().get(0).getLastUpd()) +"  "+ getString(R.string.stock_update_info);
                stockUpCell.setUpdateTime(time);
                indexAdapter.setData(indexList);
                indexAdapter.notifyDataSetChanged();
            }

        }

        return view;
    }

    @Override
    protected void onTransition(AppConfig.Language oldLang, AppConfig.Language newLang) {
        // The null checks let a language change arrive while no view exists; the bar and header
        // are reset, data is reloaded under the same market rule as onCreateView, and the
        // disclaimer is redone in the new language.
        if (stockUpCell != null) {
            stockUpCell.resetState();
        }
        if (listUpCell != null) {
            listUpCell.refreshTitles();
        }
        if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
            // 港股
            loadIndexData();
        } else {
            // 上证指数
            if (AppConfig.debug) {

            } else {
                loadIndexData();
            }
        }
        if (disclaimerTitleTxt != null){
            disclaimerTitleTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
        }

        if (disclaimerTxt != null){
            disclaimerTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_sec)));
        }
    }

    private void loadIndexData() {
        // Only the newest load may deliver a result, so a running task is cancelled before a new
        // one starts.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
            // Written by runInBackground and read in onResult, so indexList itself changes only on
            // the main thread.
            private StockListVO<StockIndexVO> loaded;

            @Override
            protected void onResult(Void nothing) {
                indexList = loaded;

                // These error codes show a generic stock error alert and leave the adapter's rows
                // as they were, though indexList already holds the new result.
                String ret = indexList.getErrorCode();
                if (ret != null && ("101".equals(ret) || "105".equals(ret) || "106".equals(ret) || "110".equals(ret)
                        || "999".equals(ret))) {
                    DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
                } else {
                    // An empty data list changes nothing on screen, so the previous rows and
                    // update time remain.
                    if (indexList.getDatas().size()>0){
                        String time = "";
                        // A blank last-update value, either empty or the newline-and-tabs text,
                        // leaves time empty instead of being formatted.
                        if (!"\n\t\t".equals(indexList.getDatas().get(0).getLastUpd()) && !"".equals(indexList.getDatas().get(0).getLastUpd())){
                            time = CiticUtil.formatDate(indexList.getDatas().get(0).getLastUpd());
                        }
                        // An empty time or the formatted value 01/01/1990 00:00 counts as no real
                        // update: the list is hidden and an alert shown; for example an empty
                        // getLastUpd gives time "", so the bar shows two spaces followed by the
                        // update label.
                        if (null == time || "".equals(time) || "01/01/1990 00:00".equals(time)){
                            contentList.setVisibility(View.INVISIBLE);
                            DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
                            time = "";
                        }else{
                            contentList.setVisibility(View.VISIBLE);
                        }
                        time = time +"  "+ StockIndexFragment.this.getString(R.string.stock_update_info);
                        stockUpCell.setUpdateTime(time);
                        // The rows are handed to the adapter even when the list was hidden above.
                        indexAdapter.setData(indexList);
                        indexAdapter.notifyDataSetChanged();
                    }


                }

            }

            @Override
            protected Void runInBackground(Void param) throws ApiException2 {
                // This runs off the main thread and fills this task's own field for onResult to
                // read; an ApiException2 thrown here is left to CommonAsyncTask.
                loaded = ApiManager.getInstance().getStockIndexes();
                return null;
            }
        };
        loadTask.execute();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Every view and the loaded data are dropped with the view, so a later onCreateView starts a
        // new load instead of reusing indexList.
        detailedType = null;
        stockUpCell = null;
        listUpCell = null;
        disclaimerTxt = null;
        disclaimerTitleTxt = null;
        contentList = null;
        indexAdapter = null;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = null;
        indexList = null;
        symbol = null;
        detailedType = null;
    }

    /**
     * Pushes the detail page for code with animation; ForHome carries detailedType, or an empty
     * string once onDestroyView has cleared it, and DetailedTypeIndex is always "index" here.
     */
    public void openStock(String code){

        StockDetailedPage stockDetailedPage = new StockDetailedPage();

        Bundle args = new Bundle();
        args.putString("Symbol", code);
        args.putString("ForHome", detailedType == null ? "" : detailedType);
        args.putString("DetailedTypeIndex", "index");

        stockDetailedPage.setArguments(args);
        getNavigation().pushFragment(stockDetailedPage, true);
    }

    /**
     * Same as openStock, with a choice of animation; onCreateView uses it without animation to open
     * a deep-linked stock.
     */
    public void openDetail(String code, boolean animated){

        StockDetailedPage stockDetailedPage = new StockDetailedPage();

        Bundle args = new Bundle();
        args.putString("Symbol", code);
        args.putString("ForHome", detailedType == null ? "" : detailedType);
        args.putString("DetailedTypeIndex", "index");

        stockDetailedPage.setArguments(args);
        getNavigation().pushFragment(stockDetailedPage, animated);
    }
}
