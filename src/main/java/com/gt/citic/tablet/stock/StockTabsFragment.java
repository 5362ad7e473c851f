/*
 * Hosts the stock section: a side list of tab names whose selection swaps in the index, watch
 * list, top-20 or news page, and a title dialog that switches between the Hong Kong and Shanghai
 * markets. The market is the application's update-enabled flag, which switchMarket sets true for
 * Hong Kong and false for Shanghai, and every branch here reads it to pick titles and tab names.
 * inflateContent sets the title and calls slideOut, whose task loads the tab names and then opens
 * the tab stored in detailType. slideIn records each opened tab there and passes a
 * Symbol/DetailedType deep link to the index page only on its first open.
 */
package com.gt.citic.tablet.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.tablet.adapter.TitledListAdapter;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.stock.index.StockIndexFragment;
import com.gt.citic.tablet.stock.news.StockNewsFragment;
import com.gt.citic.tablet.stock.top20.StockTop20Page;
import com.gt.citic.tablet.watchlist.WatchListPage;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.DialogUtils;

public class StockTabsFragment extends DetailedListFragment {

    /**
     * Page shown in the content area, or null when none is shown or the watch list was empty;
     * onTransition forwards language changes to it.
     */
    private BaseTabletFragment currentFragment = null;
    /**
     * Row preselected in the market dialog: 0 for Hong Kong, 1 for Shanghai, set again from the
     * flag each time the dialog opens.
     */
    private int selectedIndex = 0;
    /**
     * Position of the last tab slideIn opened. It survives onDestroyView, so a rebuilt view
     * reopens the same tab, and it stays unchanged when the watch list tab is refused.
     */
    private int detailType;
    private TitledListAdapter adapter;
    /**
     * Background load of the tab names; slideOut cancels a running one before starting another.
     */
    private CommonAsyncTask<Void, Void, Void> loadTask;
    /**
     * Tab labels: the full sharesList array, or only the stock index label for Shanghai in debug
     * mode.
     */
    private String[] shareNames;
    /**
     * Deep-link stock code, handed to the first index page and then cleared to an empty string by
     * slideIn.
     */
    private String symbol;
    private String detailedType;

    @Override
    protected void onItemSelected(int position) {
        // List taps go straight to slideIn, so tapping the watch list tab while that list is empty
        // shows an alert and keeps the previous row highlighted.
        slideIn(position);
    }

    public void readArguments(Bundle args) {
        // Without arguments both deep-link fields keep their current values.
        if (getArguments() != null) {
            symbol = getArguments().getString("Symbol");
            detailedType = getArguments().getString("DetailedType");
        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup listParent, ViewGroup contentParent) {
        readArguments(getArguments());
        // The title text follows the current market; tapping it opens the market choice dialog.
        if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
            getMainActivity().setTitleWithIcons(R.string.stock_hk_title, R.drawable.tablet_section_icon_stock, R.drawable.tablet_interest_rate_btn_triangle);
        } else {
            getMainActivity().setTitleWithIcons(R.string.stock_sh_title, R.drawable.tablet_section_icon_stock, R.drawable.tablet_interest_rate_btn_triangle);
        }
        getMainActivity().setTitleClickListener(new TabletMainActivity.TitleClickListener() {
            @Override
            public void onTitleClick() {
                showStockInfoDialog();
            }
        });
        // The adapter must exist before slideOut, whose result fills it and installs it as the
        // list adapter.
        adapter = new TitledListAdapter(getActivity());
        slideOut();
    }

    @Override
    protected void onTransition(AppConfig.Language oldLang, AppConfig.Language newLang) {
        super.onTransition(oldLang, newLang);

        // A language change reloads the localized tab names and list title, then lets the open
        // page update itself.
        if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
            // 港股
            shareNames = getResources().getStringArray(R.array.sharesList);
        } else {
            // 上证指数
            if (AppConfig.debug) {
                shareNames = new String[]{getString(R.string.btn_stock_index)};
            } else {
                shareNames = getResources().getStringArray(R.array.sharesList);
            }
        }

        adapter.setContents(shareNames);
        adapter.setTitle(getResources().getString(R.string.home_menu_item_stock_info));
        adapter.notifyDataSetChanged();
        if (currentFragment != null) {
            currentFragment.dispatchTransition(oldLang, newLang);
        }
    }

    private void slideIn(int position) {
        // Only the index page gets the deep-link arguments; because they are cleared at the end of
        // this method, later opens of tab 0 pass empty strings.
        if (position == 0) {
            Bundle args = new Bundle();
            currentFragment = new StockIndexFragment();

            args.putString("Symbol", symbol);
            args.putString("DetailedType", detailedType);
            currentFragment.setArguments(args);
        } else if (position == 1) {
            // 我的关注
            if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
                // 港股
                if (WatchListManager.getInstance().getWatchList().equals("")) {
                    // An empty watch list for the current market leaves nothing to show:
                    // currentFragment is cleared and the method returns before detailType and the
                    // list highlight change.
                    DialogUtils.showAlert(getActivity(), 0, R.string.stock_watch_list_is_empty, R.string.common_ok, null);
                    currentFragment = null;
                    return;
                } else {
                    currentFragment = new WatchListPage();
                }
            } else {
                // 上证指数
                if (WatchListManager.getInstance().getShWatchList().equals("")) {
                    DialogUtils.showAlert(getActivity(), 0, R.string.stock_watch_list_is_empty, R.string.common_ok, null);
                    currentFragment = null;
                    return;
                } else {
                    currentFragment = new WatchListPage();
                }
            }
        } else if (position == 2) {
            currentFragment = new StockTop20Page();
        } else if (position == 3) {
            currentFragment = new StockNewsFragment();
        }

        // The page is shown under a fixed tag, and the list is redrawn so the highlight moves to
        // position.
        if (currentFragment != null) {
            showContentFlagged(currentFragment, "KEY_STOCK_FRAGMENT");
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetInvalidated();
        }
        // Clearing the deep link makes it apply only once; recording position lets slideOut and
        // switchMarket reopen this tab.
        this.symbol = "";
        this.detailedType = "";
        detailType = position;
    }


    private void slideOut() {
        // Cancelling the old task keeps a stale result from installing the adapter and opening a
        // tab after a newer load.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

            @Override
            protected void onResult(Void nothing) {
                adapter.setContents(shareNames);
                adapter.setTitle(getResources().getString(R.string.home_menu_item_stock_info));
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Both branches open the tab in detailType: 0 on a new fragment, or the last
                // opened tab when the view is rebuilt.
                if (detailType != 0) {
                    slideIn(detailType);
                } else {
                    slideIn(0);
                }
            }

            @Override
            protected Void runInBackground(Void param) {
                // Reads the same tab names as onTransition; onResult runs afterwards on the main
                // thread and uses them.
                if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
                    // 港股
                    shareNames = getResources().getStringArray(R.array.sharesList);
                } else {
                    // 上证指数
                    if (AppConfig.debug) {
                        shareNames = new String[]{StockTabsFragment.this.getString(R.string.btn_stock_index)};
                    } else {
                        shareNames = getResources().getStringArray(R.array.sharesList);
                    }
                }
                return null;
            }
        };
        loadTask.execute();
    }

    @Override
    public void hideList() {
        super.hideList();
    }

    @Override
    public void showList() {
        super.showList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the section resets the market to Hong Kong and removes the title click hook and
        // the back button.
        getMainActivity().getCiticApplication().setUpdateEnabled(true);
        getMainActivity().setTitleClickListener(null);
        getMainActivity().hideBackButton();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // detailType is kept, while the adapter and task are created again by the next
        // inflateContent.
        adapter = null;
        loadTask = null;
        shareNames = null;
        currentFragment = null;
    }

    private void showStockInfoDialog() {
        Log.v("KK", "getTabletMainActivity().getCiticApplication()>>>>" + getMainActivity().getCiticApplication().isUpdateEnabled());
        // Preselects the current market: row 0 is Hong Kong, row 1 Shanghai.
        final String items[] = getResources().getStringArray(R.array.stockinfoList);
        if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
            // 港股
            selectedIndex = 0;
        } else {
            // 上证指数
            selectedIndex = 1;
        }
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the watch list tab the chosen market's list must be non-empty: row 0 checks
                // the Hong Kong list, any other row the Shanghai list; when it is empty an alert
                // shows and the dialog closes with the market unchanged.
                if (detailType == 1) {
                    // 我的关注：所选市场的关注列表不能为空
                    if (which == 0) {
                        if (WatchListManager.getInstance().getWatchList().equals("")) {
                            DialogUtils.showAlert(getActivity(), 0, R.string.stock_watch_list_is_empty, R.string.common_ok, null);
                            dialog.dismiss();
                        } else {
                            selectedIndex = which;
                            switchMarket(items[which]);
                            dialog.dismiss();
                        }
                    } else {
                        if (WatchListManager.getInstance().getShWatchList().equals("")) {
                            DialogUtils.showAlert(getActivity(), 0, R.string.stock_watch_list_is_empty, R.string.common_ok, null);
                            dialog.dismiss();
                        } else {
                            selectedIndex = which;
                            switchMarket(items[which]);
                            dialog.dismiss();
                        }
                    }
                } else {
                    // On every other tab any choice switches the market directly.
                    selectedIndex = which;
                    switchMarket(items[which]);
                    dialog.dismiss();
                }

            }
        }).show();
    }

    private void switchMarket(String item) {
        // The market is chosen by comparing the row label with the Hong Kong title string, and any
        // other label means Shanghai; choosing the Shanghai row, for example, sets the flag false
        // and shows the Shanghai title.
        int titleText = R.string.stock_hk_title;
        if (item.equals(getString(R.string.stock_hk_title))) {
            // 切换到港股（HK）
            getMainActivity().getCiticApplication().setUpdateEnabled(true);
        } else {
            // 切换到上证指数（SH）
            titleText = R.string.stock_sh_title;
            getMainActivity().getCiticApplication().setUpdateEnabled(false);
        }
        getMainActivity().setTitleWithIcons(titleText, R.drawable.tablet_section_icon_stock, R.drawable.tablet_interest_rate_btn_triangle);

        // The open tab is rebuilt for the new market; Shanghai in debug mode has only the index
        // tab, so it goes to tab 0.
        if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
            // 港股
            shareNames = getResources().getStringArray(R.array.sharesList);
            slideIn(detailType);
        } else {
            // 上证指数
            if (AppConfig.debug) {
                shareNames = new String[]{getString(R.string.btn_stock_index)};
                slideIn(0);
            } else {
                shareNames = getResources().getStringArray(R.array.sharesList);
                slideIn(detailType);
            }
        }

        // The labels are replaced after slideIn, and notifyDataSetChanged redraws them with the
        // highlight slideIn set.
        adapter.setContents(shareNames);
        adapter.setTitle(getResources().getString(R.string.home_menu_item_stock_info));
        adapter.notifyDataSetChanged();
    }
}
