/*
 * Shows the pre-order menu as a titled list of entries from the preOrderList string array, and
 * opens a detail fragment for the chosen entry. inflateContent builds the adapter and calls
 * slideOut. slideOut's task fills the list and then calls slideIn for selectedIndex, and later
 * taps reach slideIn through onItemSelected. slideIn logs an analytics event and passes one of
 * four fragments to showContent under one fixed tag. onTransition refills the adapter for the new
 * language, so inflateContent must already have created it.
 */
package com.gt.citic.tablet.base.preorder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.tablet.adapter.TitledListAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.base.DetailedListFragment;
import lib.gt.analytics.AnalyticsManager;

public class PreOrderFragment extends DetailedListFragment {
    private TitledListAdapter adapter;
    private String[] orderTypes;
    /**
     * Last position picked through onItemSelected. It starts at 0, so the first entry opens after
     * the initial load.
     */
    private int selectedIndex;

    private CommonAsyncTask<Void, Void, Void> loadTask;

    @Override
    protected void onItemSelected(int position) {
        slideIn(position);
        // This is stored after slideIn, so a later reload through slideOut reopens the same entry.
        selectedIndex = position;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup container,
                                  ViewGroup contentView) {
        adapter = new TitledListAdapter(getActivity());
        // The adapter is created first because the load task's onResult fills it and sets it on
        // the list.
        slideOut();
    }

    @Override
    protected void onTransition(Language lastLang, Language curLang) {
        super.onTransition(lastLang, curLang);

        orderTypes = getResources().getStringArray(R.array.preOrderList);

        adapter.setTitle(getString(R.string.credit_card_services));
        adapter.setContents(orderTypes);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the entry at the given position as selected and shows its pre-order page.
     */
    private void slideIn(int position) {
        BaseTabletFragment fragment = null;
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetInvalidated();
        // Positions 0 to 3 map to the four pre-order pages. For any other position fragment stays
        // null, and null is passed to showContent.
        if (position == 0) {
            AnalyticsManager.getInstance().trackEvent("Pre-order/Note Orders/Service Subscription" + getMainActivity().getLanguageTag(), null, null);
            fragment = new com.gt.citic.tablet.preorder2.PreOrderFragment();
        } else if (position == 1) {
            AnalyticsManager.getInstance().trackEvent("Pre-order/Gift Cheque/Service Subscription" + getMainActivity().getLanguageTag(), null, null);
            fragment = new com.gt.citic.tablet.preorder.gift.GiftChequeFragment();
        } else if (position == 2) {
            AnalyticsManager.getInstance().trackEvent("Pre-order/Cashier's Order/Service Subscription" + getMainActivity().getLanguageTag(), null, null);
            fragment = new com.gt.citic.tablet.preorder.cashier.CashierOrderFragment();
        } else if (position == 3) {
            AnalyticsManager.getInstance().trackEvent("Pre-order/Demand Draft/Service Subscription" + getMainActivity().getLanguageTag(), null, null);
            fragment = new com.gt.citic.tablet.preorder.draft.DemandDraftFragment();
        }
        showContent(fragment, "KEY_PREORDER_FRAGMENT");
    }

    /**
     * Loads the list entries in the background, fills the list and shows the selected entry.
     */
    private void slideOut() {
        // Only one load task is kept, and an earlier one is cancelled before the new one is
        // created.
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

            @Override
            protected Void runInBackground(Void request) {
                orderTypes = getResources().getStringArray(R.array.preOrderList);

                return null;
            }

            @Override
            protected void onResult(Void result) {
                adapter.setTitle(getString(R.string.credit_card_services));
                adapter.setContents(orderTypes);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Both branches open selectedIndex. That is 0 on the first load, or the entry
                // picked before a reload.
                if (selectedIndex != 0) {
                    slideIn(selectedIndex);
                } else {
                    slideIn(0);
                }
            }
        };
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The load task is cancelled before the fields its onResult reads are cleared below.
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        orderTypes = null;
        adapter = null;
        loadTask = null;
    }
}
