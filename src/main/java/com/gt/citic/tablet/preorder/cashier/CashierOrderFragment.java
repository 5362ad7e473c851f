/*
 * Shows the cashier's order pre-order page in a TabletItemPreOrderCell, filled with the stored
 * introduction, description and currency list. onCreateView finds the cell, sets its title and
 * listeners, and starts loadInfo. loadInfo reads the record of type "cashiesOrder" and its
 * currencies, then fills the cell. A submit passes the entered value and a currency index to
 * loadPaymentUrl. loadPaymentUrl gets the submit URL for that currency and starts WebActivity with
 * it. Each task keeps its output in the fields preOrderVO, ccyList and url, which its onResult
 * reads and onDestroyView clears.
 */
package com.gt.citic.tablet.preorder.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gt.citic.AppConfig;
import com.gt.citic.AppConfig.ChequeType;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.pojo.db.PreOrderVO;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.item.TabletItemPreOrderCell;
import com.gt.citic.tablet.item.TabletItemPreOrderCell.CodeListener;
import com.gt.citic.tablet.item.TabletItemPreOrderCell.SubmitListener;
import com.gt.citic.util.CiticUtil;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class CashierOrderFragment extends BaseTabletFragment {
    private TabletItemPreOrderCell cellView;
    private PreOrderVO preOrderVO;
    /**
     * Starts as an empty list and is replaced by loadInfo only when a record is found. The index
     * from onSubmit picks its entry from this list.
     */
    private List<CcyVO> ccyList = new ArrayList<CcyVO>();
    /**
     * The URL task's background step writes this, and its onResult reads it to start WebActivity.
     */
    private String url = null;

    private CommonAsyncTask<Void, Void, Void> infoTask;
    private CommonAsyncTask<Void, Void, Void> urlTask;

    public CashierOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.tablet_page_pre_order, null);
        AnalyticsManager.getInstance().trackView("Pre-order/Cashier's Order" + getMainActivity().getLanguageTag());
        cellView = (TabletItemPreOrderCell) rootView.findViewById(R.id.tablet_page_pre_order_mTabletItemPreOrderCell);
        cellView.setTitleTxt(getString(R.string.btn_cashier_order));

        cellView.setCodeListener(new CodeListener() {

            @Override
            public void onCodeClick(EditText targetEdt) {
                // Tapping the code field opens the selector popup over targetEdt in the default
                // input mode.
                PopupUtils.showSelectorPopup(getMainActivity(), targetEdt, AppConfig.InputMode.ISDEFAULT, null);
            }
        });

        cellView.setSubmitListener(new SubmitListener() {

            @Override
            public void onSubmit(String value, int index) {
                loadPaymentUrl(value, index);
            }
        });

        // Loading starts only after cellView is found, because the task's onResult writes into the
        // cell.
        loadInfo();

        return rootView;
    }

    /**
     * Called just as the language state changes.
     * <p>
     * Assign strings to the referenced UI components again.
     */
    @Override
    protected void onTransition(Language lastLang, Language currLang) {
        // The texts are set only when loadInfo has already found a record.
        cellView.setTitleTxt(getString(R.string.btn_cashier_order));
        if (null != preOrderVO) {
            cellView.setExplanationTxt(CiticUtil.toSpannedHtml(preOrderVO.getIntroduction()));
            cellView.setNoticeTxt(CiticUtil.toSpannedHtml(preOrderVO.getDescription()));
        }
        cellView.refresh();
    }

    private void loadPaymentUrl(final String value, final int postSrc) {
        // Only one URL request is kept, and an earlier one that is still running is cancelled.
        if(urlTask != null) {
            urlTask.cancel(true);
            urlTask = null;
        }
        urlTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

            @Override
            protected Void runInBackground(Void request) {
                // postSrc must index an entry of ccyList. When no record was found, the list is
                // still empty, so no index is in range.
                url = ApiManager.getInstance().getPreOrderSubmitUrl(ChequeType.CashiersOrder, ccyList.get(postSrc).getCcyCode(), value);
                return null;
            }

            @Override
            protected void onResult(Void result) {
                Bundle bundle = new Bundle();
                Intent intent2 = new Intent();
                // WebActivity receives the URL and a type marker in the intent extras under these
                // keys.
                bundle.putString("WEDVIEWURL_KEY", url);
                bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_KEY");
                intent2.putExtras(bundle);
                intent2.setClass(getActivity(), WebActivity.class);
                startActivity(intent2);
            }

        };
        urlTask.execute();
    }

    /**
     * Public, so the page can be reloaded; a load that is still running is cancelled first.
     */
    public void loadInfo() {
        if(infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        infoTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

            @Override
            protected Void runInBackground(Void request) {
                // Kept in a field so that onResult and later onTransition calls can reuse it. It
                // is null when the database has no record of this type.
                preOrderVO = DbReader.getInstance().getPreOrderByType("cashiesOrder");
                // The currencies are read only when a record exists for the type.
                if (null != preOrderVO) {
                    ccyList = DbReader.getInstance().getPreOrderCurrencies(preOrderVO.getId());
                }
                return null;
            }

            @Override
            protected void onResult(Void result) {
                if (null != preOrderVO) {
                    cellView.setExplanationTxt(CiticUtil.toSpannedHtml(preOrderVO.getIntroduction()));
                    cellView.setNoticeTxt(CiticUtil.toSpannedHtml(preOrderVO.getDescription()));
                }
                // Called even when no record was found. ccyList then keeps its earlier value,
                // which is the empty list on a first load.
                cellView.setCcyVOList(ccyList);
            }
        };
        infoTask.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (infoTask != null) {
            infoTask.cancel(true);
        }
        if (urlTask != null) {
            urlTask.cancel(true);
        }
        // Running tasks are cancelled above, then references are cleared for collection.
        cellView = null;
        preOrderVO = null;
        infoTask = null;
        urlTask = null;
        ccyList = null;
        url = null;
    }
}
