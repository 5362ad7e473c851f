/*
 * Hosts three mortgage sections (products, calculators, valuation) as child fragments in one
 * container and switches among them from three tab labels. A click on the calculator or valuation
 * label first checks the settings store. If the section is switched off, it shows an alert and
 * stays on the current tab. showTab detaches the fragment tagged with currentTabId, then either
 * reattaches the target or creates it under its tag, marks the matching label and records the new
 * id. The product tab opens the first time the page is shown. The back key closes a fragment
 * tagged KEY_DETAIL_PAGE when one is present.
 */
package com.gt.citic.mortgage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.mortgage.calculator.MortgageCalculatorsFragment;
import com.gt.citic.mortgage.product.ProductListFragment;
import com.gt.citic.mortgage2.MortgageValuationFragment;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.util.DialogUtils;

public class MortgageFragment extends BaseTabFragment {

    /**
     * Tag of the child fragment now shown, and null until the first showTab; onPageShown uses the
     * null to open the product tab once.
     */
    private String currentTabId;
    private View tabLayout;
    private TextView productTab, calculatorsTab, valuationTab;
    private View mainLayout;
    /**
     * One listener serves all three labels. Any view other than the product and calculator labels
     * counts as the valuation tab. The container is made visible only when the switch goes ahead.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.Mortgage_productTab) {
                mainLayout.setVisibility(View.VISIBLE);
                showTab("TAB_ID_PRODUCT");
            } else if (v.getId() == R.id.Mortgage_calculatorsTab) {
                if (checkCalculatorsAvailable()) {
                    showTab("TAB_ID_CALCULATORS");
                    mainLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (checkValuationAvailable()) {
                    showTab("TAB_ID_VALUATION");
                    mainLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_mortgage, container, false);
    }

    @Override
    protected void onContentAttached() {
        tabLayout = findViewById(R.id.Mortgage_tabLayout);
        productTab = (TextView) findViewById(R.id.Mortgage_productTab);
        calculatorsTab = (TextView) findViewById(R.id.Mortgage_calculatorsTab);
        valuationTab = (TextView) findViewById(R.id.Mortgage_valuationTab);
        mainLayout = findViewById(R.id.Mortgage_mainLayout);

        productTab.setOnClickListener(tabClickListener);
        calculatorsTab.setOnClickListener(tabClickListener);
        valuationTab.setOnClickListener(tabClickListener);
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldState, AppConfig.Language newState) {
    }

    /**
     * Detaching instead of removing keeps the previous tab's fragment in the child manager, so
     * returning to it reattaches the same instance. A tab seen for the first time is added with
     * replace under its id as tag, which later findFragmentByTag lookups rely on. currentTabId
     * changes only at the end, so the lookup at the top still finds the outgoing tab.
     */
    private void showTab(String tabId) {
        applyTitle();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment preTab = getChildFragmentManager().findFragmentByTag(currentTabId);
        if (preTab != null) {
            transaction.detach(preTab);
        }
        Fragment nextTab = getChildFragmentManager().findFragmentByTag(tabId);
        if (nextTab == null) {
            if (tabId.equals("TAB_ID_PRODUCT")) {
                nextTab = new ProductListFragment();
            } else if (tabId.equals("TAB_ID_CALCULATORS")) {
                nextTab = new MortgageCalculatorsFragment();
            } else {
                nextTab = new MortgageValuationFragment();
            }
            transaction.replace(R.id.Mortgage_mainLayout, nextTab, tabId);
        } else {
            transaction.attach(nextTab);
        }
        updateTabSelection(tabId);
        transaction.commit();
        currentTabId = tabId;
    }

    /**
     * Exactly one label ends up selected. An id matching neither of the first two selects the
     * valuation label, matching the fallback in showTab.
     */
    private void updateTabSelection(String tabId) {
        if ("TAB_ID_PRODUCT".equals(tabId)) {
            productTab.setSelected(true);
            calculatorsTab.setSelected(false);
            valuationTab.setSelected(false);
        } else if ("TAB_ID_CALCULATORS".equals(tabId)) {
            productTab.setSelected(false);
            calculatorsTab.setSelected(true);
            valuationTab.setSelected(false);
        } else {
            productTab.setSelected(false);
            calculatorsTab.setSelected(false);
            valuationTab.setSelected(true);
        }
    }

    /**
     * Removes the detail fragment outright rather than detaching it, and reattaches the current
     * tab's fragment, with left-in and right-out animations. It then shows the tab bar again.
     * Either lookup may return null, and that step is then skipped.
     */
    public void closeDetailPage() {
        applyTitle();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
        Fragment detailTab = getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE");
        Fragment spreadTab = getChildFragmentManager().findFragmentByTag(currentTabId);
        if (detailTab != null) {
            transaction.remove(detailTab);
        }
        if (spreadTab != null) {
            transaction.attach(spreadTab);
        }
        transaction.commit();
        tabLayout.setVisibility(View.VISIBLE);
    }

    private void applyTitle() {
        super.setTitleRes(R.string.mortgage_title);
        super.setIcon(R.drawable.icon_mortgage);
    }

    /**
     * Only the first showing opens a tab. Later showings keep the last chosen tab because
     * currentTabId is no longer null.
     */
    @Override
    public void onPageShown() {
        if (currentTabId == null) {
            showTab("TAB_ID_PRODUCT");
        }
    }

    @Override
    public void onDestroyView() {
        tabLayout = null;
        productTab = null;
        calculatorsTab = null;
        valuationTab = null;
        super.onDestroyView();
    }

    /**
     * Only the first event of a held back key is handled. With a detail fragment open, it closes
     * that fragment and consumes the event; otherwise the base class decides. All other keys
     * return false, so they are not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Fragment detailTab = getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE");
            System.err.println("Mortgage Fragment OnKeyUp");

            if (detailTab == null) {
                return super.onKeyDown(keyCode, event);
            } else {
                closeDetailPage();
                return true;
            }
        }

        return false;
    }

    /**
     * A setting is on only when its content is exactly "Y", and a missing row counts as off.
     * Either calculator being on opens the tab: affordable "Y" with monthly "N" returns true. Both
     * off shows the unavailable alert and returns false.
     */
    private boolean checkCalculatorsAvailable() {
        boolean isAvailable = false;
        SettingsVO settings1 = DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageAffordableCalculatorShow.toString());
        SettingsVO setting2 = DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageMonthlyCalculatorShow.toString());
        boolean affordableShow = false;
        boolean monthlyShow = false;
        if (settings1 != null) {
            affordableShow = settings1.getContent().equals("Y");
        }
        if (setting2 != null) {
            monthlyShow = setting2.getContent().equals("Y");
        }
        if (monthlyShow == false && affordableShow == false) {
            DialogUtils.showAlert(getActivity(), 0, R.string.service_unavailable_please_try_again_later, R.string.common_ok, null);
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Only one flag is checked here. A missing row or any content other than "Y" shows the same
     * unavailable alert and returns false.
     */
    private boolean checkValuationAvailable() {
        boolean isAvailable = false;
        SettingsVO valuationSettings = DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageValuationShow.toString());
        if (valuationSettings != null) {
            String flag = valuationSettings.getContent();
            if (flag.equals("Y")) {
                isAvailable = true;
            } else {
                DialogUtils.showAlert(getActivity(), 0, R.string.service_unavailable_please_try_again_later, R.string.common_ok, null);
            }
        } else {
            System.err.println("readSettingsByType >>> null");
            DialogUtils.showAlert(getActivity(), 0, R.string.service_unavailable_please_try_again_later, R.string.common_ok, null);
        }
        return isAvailable;
    }
}
