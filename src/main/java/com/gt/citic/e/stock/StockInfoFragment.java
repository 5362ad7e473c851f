/*
 * Hosts four stock tabs (index, watch list, top 20, news) as child fragments and switches between
 * the tabs and between two markets. showTab detaches the current child and reattaches the target
 * by its tag, or creates and adds it. It updates the tab highlights and background, then stores
 * the key in currentTab, which popDetailPage and onKeyDown use to find the visible child. The
 * market is the application's update-enabled flag: the header picker changes it through
 * switchMarket, child pages such as StockIndexFragment read it, and onDestroy sets it back to
 * true.
 */
package com.gt.citic.e.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import lib.gt.analytics.AnalyticsManager;

public class StockInfoFragment extends BaseTabFragment {

	/**
	 * Tag of the visible child fragment; it is null until the first showTab, and onPageShown
	 * relies on that to show the index tab only once.
	 */
	private String currentTab;
	/**
	 * Checked position in the market picker: 0 when updates are enabled, 1 otherwise.
	 */
	private int tabIndex = 0;

	private TextView indexTab;
	private TextView watchListTab;
	private TextView top20Tab;
	private TextView newsTab;

	private View disclaimerDialog;
	private TextView disclaimerText;
	private View mainLayout;

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Any view id other than the index, watch list and top 20 tabs opens the news tab.
			if (v.getId() == R.id.page_stock_index)
				showTab("TAB_ID_INDEX");
			else if (v.getId() == R.id.page_stock_watch_list) {

				// The watch list tab opens only when there is something to show. With updates on,
				// the single watch list is checked; otherwise the tab is blocked only when
				// getShWatchList and getSzWatchList are both empty.
				if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
					if (WatchListManager.getInstance().getWatchList().equals("")) {
						DialogUtils.showAlert(getActivity(), 0, R.string.stock_watch_list_is_empty, R.string.common_ok, null);
						return;
					}
				} else {
					if (WatchListManager.getInstance().getShWatchList().equals("") && WatchListManager.getInstance().getSzWatchList().equals("")
							) {
						DialogUtils.showAlert(getActivity(), 0, R.string.stock_watch_list_is_empty, R.string.common_ok, null);
						return;
					}
				}

				showTab("TAB_ID_WATCH_LIST");
				// Logs the event with the activity's language tag appended to its name.
				AnalyticsManager.getInstance().trackEvent("Stock info/Watch List" + getTabActivity().getLanguageTag(), null, null);

			} else if (v.getId() == R.id.page_stock_top_20)
				showTab("TAB_ID_TOP_20");
			else
				showTab("TAB_ID_NEWS");
		}
	};

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_stock_info, container, false);
	}

	@Override
	public void onDestroyView() {

		super.hideStockIcon();
		// Clears the header listener set in setTitle so the header no longer calls back into this
		// fragment.
		super.setEndListener((BaseTabFragment.HeaderClickListener) null);

		indexTab = null;
		watchListTab = null;
		top20Tab = null;
		newsTab = null;

		disclaimerDialog = null;
		disclaimerText = null;
		
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Restores the flag to true when this page is destroyed, so other pages see updates
		// enabled again.
		getTabActivity().getCiticApplication().setUpdateEnabled(true);
		super.onDestroy();
	}

	@Override
	public void onPageShown() {
		if (currentTab == null) {
			showTab("TAB_ID_INDEX");
		}
	}

	// when click the title drop list
	private void switchMarket(String market) {
		int titleId = R.string.stock_hk_title;
		// Decides by comparing the picked text with the stock_hk_title string, so the matching
		// picker entry must equal that string exactly.
		if (market.equals(getString(R.string.stock_hk_title))) {
			getTabActivity().getCiticApplication().setUpdateEnabled(true);
			// Re-runs showTab on the current tab so the title and child are set up again under the
			// new flag.
			showTab(currentTab);

			watchListTab.setVisibility(View.VISIBLE);
			top20Tab.setVisibility(View.VISIBLE);
			newsTab.setVisibility(View.VISIBLE);

		} else {
			titleId = R.string.stock_sh_title;
			getTabActivity().getCiticApplication().setUpdateEnabled(false);

			// In debug builds with updates off, only the index tab is offered; this mirrors the
			// visibility rule in onContentAttached.
			if (AppConfig.debug) {
				showTab("TAB_ID_INDEX");

				watchListTab.setVisibility(View.INVISIBLE);
				top20Tab.setVisibility(View.INVISIBLE);
				newsTab.setVisibility(View.INVISIBLE);
			} else {
				showTab(currentTab);
				watchListTab.setVisibility(View.VISIBLE);
				top20Tab.setVisibility(View.VISIBLE);
				newsTab.setVisibility(View.VISIBLE);
			}
		}

		super.setTitleRes(titleId);
	}

	@Override
	public void setTitle(String tabKey) {
		// Only the index tab gets the market title, the stock icon and a header tap that opens the
		// market picker; the other tabs clear all three. An unknown key changes nothing.
		if (tabKey.equals("TAB_ID_INDEX")) {
			Log.i("", "  getTabActivity().getCiticApplication().isHK()   >>>  " + getTabActivity().getCiticApplication().isUpdateEnabled());
			if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
				super.setTitleRes(R.string.stock_hk_title);
			} else {
				super.setTitleRes(R.string.stock_sh_title);
			}
			super.setIcon(R.drawable.icon_stock);
			super.showStockIcon();
			super.setEndListener(new HeaderClickListener() {

				@Override
				public void onClick() {
					showMarketPicker();
				}
			});
		} else if (tabKey.equals("TAB_ID_WATCH_LIST")) {
			super.setTitleRes(R.string.btn_stock_watch_list);
			super.setIcon(0);
			super.hideStockIcon();
			super.setEndListener((BaseTabFragment.HeaderClickListener) null);
		} else if (tabKey.equals("TAB_ID_TOP_20")) {
			super.setTitleRes(R.string.btn_stock_top_20);
			super.setIcon(0);
			super.hideStockIcon();
			super.setEndListener((BaseTabFragment.HeaderClickListener) null);
		} else if (tabKey.equals("TAB_ID_NEWS")) {
			super.setTitleRes(R.string.btn_stock_news);
			super.setIcon(0);
			super.hideStockIcon();
			super.setEndListener((BaseTabFragment.HeaderClickListener) null);
		}
	}

	@Override
	protected void onContentAttached() {
		indexTab = (TextView) findViewById(R.id.page_stock_index);
		watchListTab = (TextView) findViewById(R.id.page_stock_watch_list);
		top20Tab = (TextView) findViewById(R.id.page_stock_top_20);
		newsTab = (TextView) findViewById(R.id.page_stock_news);
		disclaimerDialog = findViewById(R.id.page_stock_disclaimer_dialog);
		disclaimerText = (TextView) findViewById(R.id.page_stock_disclaimer);
		// The disclaimer string is rendered as HTML, and tapping it reveals the disclaimer dialog
		// view.
		disclaimerText.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer)));

		mainLayout = findViewById(R.id.Stock_mainLayout);

		indexTab.setOnClickListener(tabClickListener);
		watchListTab.setOnClickListener(tabClickListener);
		top20Tab.setOnClickListener(tabClickListener);
		newsTab.setOnClickListener(tabClickListener);

		disclaimerText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disclaimerDialog.setVisibility(View.VISIBLE);
			}
		});

		if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
			watchListTab.setVisibility(View.VISIBLE);
			top20Tab.setVisibility(View.VISIBLE);
			newsTab.setVisibility(View.VISIBLE);
		} else {
			if (AppConfig.debug) {
				watchListTab.setVisibility(View.INVISIBLE);
				top20Tab.setVisibility(View.INVISIBLE);
				newsTab.setVisibility(View.INVISIBLE);
			} else
				{
				watchListTab.setVisibility(View.VISIBLE);
				top20Tab.setVisibility(View.VISIBLE);
				newsTab.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onStateChanged(AppConfig.Language navState, AppConfig.Language navState2) {

	}

	private void showTab(String tabKey) {
		setTitle(tabKey);

		android.support.v4.app.FragmentTransaction trans = getChildFragmentManager().beginTransaction();

		// Detaching rather than removing keeps each visited tab in the manager under its tag, so
		// returning to it reattaches the same instance.
		android.support.v4.app.Fragment current = getChildFragmentManager().findFragmentByTag(currentTab);
		if (current != null)
			trans.detach(current);

		android.support.v4.app.Fragment next = getChildFragmentManager().findFragmentByTag(tabKey);

		if (next == null) {

			// Any key that is not one of the first three creates the news page.
			if ("TAB_ID_INDEX".equals(tabKey))
				next = new StockIndexFragment();
			else if ("TAB_ID_WATCH_LIST".equals(tabKey))
				next = new WatchListFragment();
			else if ("TAB_ID_TOP_20".equals(tabKey))
				next = new StockTop20Fragment();
			else
				next = new StockNewsListPage();

			trans.add(R.id.Stock_mainLayout, next, tabKey);
		} else
			trans.attach(next);

		if ("TAB_ID_INDEX".equals(tabKey)) {
			
			indexTab.setSelected(true);
			watchListTab.setSelected(false);
			top20Tab.setSelected(false);
			newsTab.setSelected(false);
			
			mainLayout.setBackgroundResource(R.drawable.bg_white_transparent02);
			
		} else if ("TAB_ID_WATCH_LIST".equals(tabKey)) {

			indexTab.setSelected(false);
			watchListTab.setSelected(true);
			top20Tab.setSelected(false);
			newsTab.setSelected(false);
			
			mainLayout.setBackgroundResource(R.drawable.bg_white_transparent02);
			
		} else if ("TAB_ID_TOP_20".equals(tabKey)) {

			indexTab.setSelected(false);
			watchListTab.setSelected(false);
			top20Tab.setSelected(true);
			newsTab.setSelected(false);
			
			mainLayout.setBackgroundResource(R.drawable.bg_white_transparent02);

		} else {
			
			indexTab.setSelected(false);
			watchListTab.setSelected(false);
			top20Tab.setSelected(false);
			newsTab.setSelected(true);
			
			// The news tab alone clears the background.
			mainLayout.setBackgroundResource(0);
		}

		// currentTab changes only after the commit is queued, so the detach above used the
		// previous tab's tag.
		trans.commit();
		currentTab = tabKey;
	}

	/**
	 * Removes the fragment tagged KEY_DETAIL_PAGE and reattaches the current tab's fragment with a
	 * backward animation.
	 */
	public void popDetailPage() {
		android.support.v4.app.FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.left_in, R.anim.right_out);

		android.support.v4.app.Fragment current = getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE");
		android.support.v4.app.Fragment target = getChildFragmentManager().findFragmentByTag(currentTab);
		if (current != null)
			trans.remove(current);
		if (target != null)
			trans.attach(target);

		trans.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Only the first back press is handled, not repeats. The visible tab handles it first,
		// then an open detail page is popped, then the base class decides. With no current child
		// the key is still reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			result = true;

			android.support.v4.app.Fragment current = getChildFragmentManager().findFragmentByTag(currentTab);

			if (current != null) {
				BaseTabFragment tabFragment = (BaseTabFragment) current;

				if (tabFragment.onKeyDown(keyCode, event))
					return true;
				else if ((getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE")) != null) {
					this.popDetailPage();
					return true;
				}

				result = super.onKeyDown(keyCode, event);
			}
		}

		return result;
	}

	private void showMarketPicker() {
		String[] indexList = getResources().getStringArray(R.array.stockinfoList);
		
		// Preselects the current market. Choosing an entry stores its position and passes its text
		// to switchMarket before the dialog closes.
		if (getTabActivity().getCiticApplication().isUpdateEnabled())
			tabIndex = 0;
		else
			tabIndex = 1;
		
		new AlertDialog.Builder(getActivity()).setSingleChoiceItems(indexList, tabIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tabIndex = which;
				switchMarket(indexList[which]);
				dialog.dismiss();
			}
		}).show();
	}
}
