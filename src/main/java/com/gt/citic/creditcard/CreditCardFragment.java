/*
 * Hosts the credit card section as three tabs (product, services and rewards), each a child
 * fragment tagged with its tab id string and placed in CreditCard_mainLayout. Switching tabs
 * detaches the shown child and then attaches or creates the target, so each child is built once
 * and reused afterwards. currentTab holds the id of the shown tab and stays null until onPageShown
 * opens the product tab. A detail page tagged KEY_DETAIL_PAGE is removed by showTabs, which the
 * back key triggers before the page itself is left.
 */
package com.gt.citic.creditcard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.creditcard.product.CreditCardProductFragment2;
import com.gt.citic.creditcard.reward.CreditCardRewardsFragment;
import com.gt.citic.creditcard.service.CreditCardServiceListFragment;

/**
 * Credit card 主页
 * 内容区保存了一个layout，tab的切换就是其中子 fragment 的切换。
 * 
 */
public class CreditCardFragment extends BaseTabFragment {

	// Tabs
	private View tabLayout;
	private TextView productTab, servicesTab, rewardsTab;
	/**
	 * Also serves as the fragment tag of the shown child; null means no tab has been chosen yet.
	 */
	private String currentTab; // 记录当前展示的tab id

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// When a record is present, it receives the left_in and right_out animation resources
		// through setStackPosition and setFlags.
		if (getPageRecord() != null) {
			getPageRecord().setStackPosition(R.anim.left_in);
			getPageRecord().setFlags(R.anim.right_out);
		}

		// 加载内容view
		return inflater.inflate(R.layout.page_credit_card, container, false);
	}

	@Override
	public void onDestroyView() {
		// The view fields are dropped before the superclass teardown. currentTab is kept, so
		// onPageShown will not select a tab again after the view is rebuilt.
		tabLayout = null;
		productTab = null;
		servicesTab = null;
		rewardsTab = null;
		super.onDestroyView();
	}

	@Override
	public void onPageShown() {
		// Only the first showing picks a tab; later showings leave the current tab as it is.
		if (currentTab == null) {
			selectTab("TAB_ID_PRODUCT");
		}
	}

	private void setTitle() {
		this.setTitleRes(R.string.credit_card_title);
		super.setIcon(R.drawable.icon_credit_card);
	}

	@Override
	protected void onContentAttached() {
		// 找到tab
		tabLayout = this.findViewById(R.id.CreditCard_tabLayout);
		productTab = (TextView) this.findViewById(R.id.CreditCard_productTab);
		servicesTab = (TextView) this.findViewById(R.id.CreditCard_servicesTab);
		rewardsTab = (TextView) this
				.findViewById(R.id.CreditCard_rewardsProgramsTab);
		// 添加事件
		productTab.setOnClickListener(tabClickListener);
		servicesTab.setOnClickListener(tabClickListener);
		rewardsTab.setOnClickListener(tabClickListener);

	}

	@Override
	protected void onStateChanged(Language oldLanguage, Language newLanguage) {
	}

	private void selectTab(String tabId) {
		setTitle();
		// 取消当前显示的tab
		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		Fragment currentFragment = getChildFragmentManager().findFragmentByTag(
				currentTab);
		if (currentFragment != null) {
			// Detaching keeps the fragment in the manager under its tag, so a later lookup can
			// find it and reattach it.
			trans.detach(currentFragment);
		}
		// 找到目标tab对应的fragment
		Fragment nextFragment = getChildFragmentManager()
				.findFragmentByTag(tabId);
		// 如果目标页面不存在，则首先创建这个页面
		if (nextFragment == null) {
			// Any id other than the product and services ids creates the rewards fragment. The
			// fragment is added under tabId so that the next lookup finds it.
			if ("TAB_ID_PRODUCT".equals(tabId)) {
				nextFragment = new CreditCardProductFragment2();
			} else if ("TAB_ID_SERVICES".equals(tabId)) {
				nextFragment = new CreditCardServiceListFragment();
			} else {
				nextFragment = new CreditCardRewardsFragment();
			}

			// 添加到主view
			trans.add(R.id.CreditCard_mainLayout, nextFragment, tabId);
		} else {// 如果页面存在，这显示它
			trans.attach(nextFragment);
		}

		// 更改tab状态
		if ("TAB_ID_PRODUCT".equals(tabId)) {
			// The selected state is set on all three tab views, so exactly one of them is marked.
			productTab.setSelected(true);
			servicesTab.setSelected(false);
			rewardsTab.setSelected(false);
		} else if ("TAB_ID_SERVICES".equals(tabId)) {
			productTab.setSelected(false);
			servicesTab.setSelected(true);
			rewardsTab.setSelected(false);
		} else {
			productTab.setSelected(false);
			servicesTab.setSelected(false);
			rewardsTab.setSelected(true);
		}

		// currentTab is recorded only after the transaction is built, because the detach lookup
		// above needs the previous tab's tag.
		trans.commit();// 执行

		// 记录tab
		currentTab = tabId;
	}

	/**
	 * 显示tab，并删除detail page
	 */
	public void showTabs() {
		setTitle();
		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		// Removing the detail page and reattaching the last tab in one animated transaction
		// returns the view to the tab level.
		trans.setCustomAnimations(R.anim.left_in, R.anim.right_out);
		// 如果存在detail page则删除
		Fragment detailPage = getChildFragmentManager().findFragmentByTag(
				"KEY_DETAIL_PAGE");
		Fragment oldFragment = getChildFragmentManager().findFragmentByTag(
				currentTab);
		if (detailPage != null) {
			trans.remove(detailPage);
		}
		// 如果之前存在tab，则将它显示
		if (oldFragment != null) {
			trans.attach(oldFragment);
		}
		trans.commit();
		// 设置tab可见
		tabLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Any clicked view other than the product and services tabs selects rewards.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.CreditCard_productTab) {
				selectTab("TAB_ID_PRODUCT");
			} else if (v.getId() == R.id.CreditCard_servicesTab) {
				selectTab("TAB_ID_SERVICES");

			} else {
				selectTab("TAB_ID_REWARDS");
			}
		}
	};

	/**
	 * 清除当前显示的serivces的子模块
	 */
	private void clearServices() {
		// The cast holds only while the shown tab is services, and onKeyDown calls this only in
		// that case.
		CreditCardServiceListFragment selectedSericesTab = (CreditCardServiceListFragment) getChildFragmentManager()
				.findFragmentByTag(currentTab);
		selectedSericesTab.getListView().reset();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; repeats from a held key fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 判断是否有子模块view，如果有，隐藏它，回到一级view
			Fragment currentFragment = getChildFragmentManager()
					.findFragmentByTag("KEY_DETAIL_PAGE");
			if (currentFragment == null) {
				// 如果是 services 模块的退出，则清除 service 子模块
				if (currentTab == "TAB_ID_SERVICES") {
					clearServices();
				}
				// 如果当前不是在子模块，则弹出当前主模块
				return super.onKeyDown(keyCode, event);
			}
			// While a detail page is open, back closes it, returns to the tabs and consumes the
			// event.
			showTabs();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
