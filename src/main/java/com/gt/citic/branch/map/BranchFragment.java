/*
 * Hosts the branch section as a tab page whose child fragments swap inside one container: a branch
 * list tagged "TAB_ID_BRANCH", an ATM map under any other tab id, and a detail page tagged
 * "KEY_DETAIL_PAGE". currentTabId records which child is showing. showTab and showDetail detach
 * that child before adding or attaching the next, and popDetail undoes showDetail. The back key
 * goes through onKeyDown, which pops a detail page when one exists and otherwise defers to the
 * base class.
 */
package com.gt.citic.branch.map;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.fragment.BaseTabFragment;

public class BranchFragment extends BaseTabFragment {

	/**
	 * Tag of the child currently showing; null until the first onPageShown, and
	 * "TAB_ID_BRANCH_DETAIL" while a detail page is up, a tag no child is added under.
	 */
	private String currentTabId;
	private RelativeLayout mainLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.page_branch, container, false);
	}

	@Override
	protected void onContentAttached() {
		mainLayout = (RelativeLayout) findViewById(R.id.PageBranch_mainLayout);
	}

	@Override
	protected void onStateChanged(Language oldState, Language newState) {

	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mainLayout != null) {
			mainLayout.removeAllViews();
		}

		mainLayout = null;
	}

	@Override
	public void onPageShown() {
		// Only the first showing builds a tab; later showings leave whatever child is attached,
		// detail page included.
		if (this.currentTabId == null) {
			showTab("TAB_ID_BRANCH");
		}
	}

	private void showTab(String tabId) {
		showBranchHeader();

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Detaching keeps the fragment in the child manager under its tag, so a later showTab with
		// that tag reattaches it instead of creating a new one.
		Fragment currentFragment = getChildFragmentManager().findFragmentByTag(this.currentTabId);
		if (currentFragment != null)
			transaction.detach(currentFragment);

		Fragment existFragment = getChildFragmentManager().findFragmentByTag(tabId);

		if (existFragment == null) {
			BaseTabFragment fragment;
			// For example, showTab("TAB_ID_BRANCH") creates a BranchNetworkPage, and any other id
			// creates a map page marked as not opened from search.
			if ("TAB_ID_BRANCH".equals(tabId)) {
				fragment = new BranchNetworkPage();
			} else {
				fragment = new BranchAtmMapFragment();
				((BranchAtmMapFragment) fragment).setFromSearch(false);
			}
			transaction.add(R.id.PageBranch_mainLayout, fragment, tabId);
		} else {
			transaction.attach(existFragment);
		}

		transaction.commit();

		// commit only schedules the transaction, but the tab id is recorded at once, so lookups
		// made right after already use the new tag.
		this.currentTabId = tabId;
	}

	private void showBranchHeader() {
		setHeaderHidden(false);
		super.setTitleRes(R.string.home_branch_network);
		super.setIcon(R.drawable.icon_site);
	}

	public void showDetail(Fragment f) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);

		Fragment currentFragment = getChildFragmentManager().findFragmentByTag(this.currentTabId);
		if (currentFragment != null)
			transaction.detach(currentFragment);

		// The detail goes under a fixed tag so that onKeyDown, popDetail and getDetailFragment can
		// find it without keeping a reference.
		transaction.add(R.id.PageBranch_mainLayout, f, "KEY_DETAIL_PAGE");
		transaction.commit();

		currentTabId = "TAB_ID_BRANCH_DETAIL";
	}

	public void popDetail() {
		showBranchHeader();

		// This must be set before the lookup below, so the branch list is the child that gets
		// reattached, even if the map tab was showing before the detail.
		currentTabId = "TAB_ID_BRANCH";

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
		final Fragment detailFragment = getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE");
		Fragment currentFragment = getChildFragmentManager().findFragmentByTag(this.currentTabId);

		if (detailFragment != null) {
			// The hide runs in this transaction with the left_in/right_out animations. The new
			// Handler posts to the calling thread's looper, and the removal runs in its own
			// transaction 100 ms later.
			transaction.hide(detailFragment);
			// Remove the detail page shortly after hiding it
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.remove(detailFragment);
					// The app may have gone to the background since the back press; the detail is
					// still removed so the page is back on its list when the app returns.
					transaction.commitAllowingStateLoss();
				}
			}, 100);
		}

		if (currentFragment != null) {
			transaction.attach(currentFragment);
		}

		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backHandled = false;
		// A repeat count of 0 ignores the auto-repeats sent while the key is held down.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Fragment detailFragment = getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE");
			// Whether a detail is up is decided by the tag lookup, not by currentTabId.
			if (detailFragment != null) {
				popDetail();
				backHandled = true;
			} else {
				backHandled = super.onKeyDown(keyCode, event);
			}
		}

		return backHandled;
	}

	/**
	 * Returns null when no detail page is attached.
	 */
	public Fragment getDetailFragment() {
		return getChildFragmentManager().findFragmentByTag("KEY_DETAIL_PAGE");
	}
}
