/*
 * Hosts the rates section as two child tabs, an interest rate page and an FX rate page, swapped
 * inside PageRateInfo_mainLayout through the child fragment manager. Tabs are found by their tag
 * strings, and currentTab holds the tag of the shown one; the first time the page is shown, the
 * interest tab is picked. switchTab detaches the old tab and adds or reattaches the new one, so
 * each tab instance and its fields survive switching. Back presses go first to the shown tab, then
 * close a fragment tagged KEY_DETAIL_PAGE if one exists, and only then reach the base class.
 */
package com.gt.citic.rate;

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
import com.gt.citic.fragment.BaseTabFragment;
import lib.gt.analytics.AnalyticsManager;

public class RateInfoPage extends BaseTabFragment
{

    /**
     * Tag of the shown child tab; it stays null until the first switchTab, which lets onPageShown
     * pick the default tab just once.
     */
    private String currentTab;

    private View mainLayout;
    private TextView interestRateBtn;
    private TextView fxRateBtn;

    // ########## Overrides ##########

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.page_rate_info, container, false);
    }

    @Override
    public void onDestroyView()
    {
        // Drops the view references and makes the activity's header visible again as this page's
        // views go.
        mainLayout = null;
        interestRateBtn = null;
        fxRateBtn = null;
        getTabActivity().getHeaderView().setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

    @Override
    public void onPageShown()
    {
        // Later shows keep whichever tab was last selected.
        if (currentTab == null)
        {
            switchTab("TAB_ID_INTEREST_RATE");
        }
    }

    @Override
    protected void onContentAttached()
    {
        // title
        super.setTitleRes(R.string.home_menu_item_rates);
        // icon
        super.setIcon(R.drawable.icon_rates);
        mainLayout = findViewById(R.id.PageRateInfo_mainLayout);
        interestRateBtn = (TextView) findViewById(R.id.PageRateInfo_interestRateBT);
        fxRateBtn = (TextView) findViewById(R.id.PageRateInfo_fxRateBT);

        interestRateBtn.setOnClickListener(tabClickListener);
        fxRateBtn.setOnClickListener(tabClickListener);
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldLang, AppConfig.Language newLang)
    {
        
    }

    // ##########　OnClickListener　##########

    private View.OnClickListener tabClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.PageRateInfo_interestRateBT)
            {
                switchTab("TAB_ID_INTEREST_RATE");
            }
            else if (v.getId() == R.id.PageRateInfo_fxRateBT)
            {
                switchTab("TAB_ID_FX_RATE");
                // Only the FX tab sends an analytics event here; the interest tab tracks events
                // per area itself.
                AnalyticsManager.getInstance().trackEvent("Rate/Fx Rate" + getTabActivity().getLanguageTag(), null, null);
            }
        }
    };

    // ########## Management of child tabs ############

    private void switchTab(String id)
    {
        // Detach keeps the fragment in the manager but destroys its view, so a reattached tab
        // rebuilds its views; choosing the tab already shown detaches and reattaches it in one
        // transaction.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        Fragment oldTab = getChildFragmentManager().findFragmentByTag(currentTab);
        if (oldTab != null)
        {
            ft.detach(oldTab);
        }

        Fragment newTab = getChildFragmentManager().findFragmentByTag(id);
        if (newTab == null)
        {
            if ("TAB_ID_INTEREST_RATE".equals(id))
            {
                newTab = new InterestRatePage();
            }
            else if ("TAB_ID_FX_RATE".equals(id))
            {
                newTab = new FxRatePage();
            }
            // A new tab is added with the id as its tag, so later lookups by currentTab find it.
            ft.add(R.id.PageRateInfo_mainLayout, newTab, id);
        }
        else
        {
            ft.attach(newTab);
        }

        if ("TAB_ID_INTEREST_RATE".equals(id))
        {
            interestRateBtn.setSelected(true);
            fxRateBtn.setSelected(false);
            getTabActivity().getHeaderView().setVisibility(View.VISIBLE);
        }
        else if ("TAB_ID_FX_RATE".equals(id))
        {
            interestRateBtn.setSelected(false);
            fxRateBtn.setSelected(true);
            getTabActivity().getHeaderView().setVisibility(View.VISIBLE);
        }

        ft.commit();
        // commit is asynchronous, so a lookup by this tag may not see a newly added tab until the
        // transaction has run.
        currentTab = id;
    }

    /**
     * Removes the fragment tagged KEY_DETAIL_PAGE with slide animations and reattaches the current
     * tab in the same transaction.
     */
    public void hideDetailPage()
    {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.left_in, R.anim.right_out);

        Fragment detailPage = getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE");
        Fragment tab = getChildFragmentManager().findFragmentByTag(currentTab);
        if (detailPage != null)
        {
            ft.remove(detailPage);
        }
        if (tab != null)
        {
            ft.attach(tab);
        }
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getRepeatCount() == 0)
            {
                // retrieve the active tab
                BaseTabFragment tab = (BaseTabFragment) getChildFragmentManager().findFragmentByTag(currentTab);
                if (tab != null)
                {
                    // The cast requires every tagged tab to extend BaseTabFragment. If the tab
                    // does not consume Back, an open detail page is closed first; only without one
                    // does the press reach the base class.
                    if (tab.onKeyDown(keyCode, event))
                    {
                        handled = true;
                    }
                    else
                    {
                        if (getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE") == null)
                        {
                            handled = super.onKeyDown(keyCode, event);
                        }
                        else{
                        	hideDetailPage();
                        	handled = true;
                        }
                    }
                }
                else
                {
                    // When no current tab is found, Back is consumed and nothing else happens.
                    handled = true;
                }
            }
        }
        return handled;
    }
}
