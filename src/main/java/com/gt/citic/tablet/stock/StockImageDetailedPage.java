/*
 * Shows a large price chart for one symbol with intraday, daily, weekly and monthly tabs. The
 * symbol and name come from the titleSymbol and titleName arguments. While the page is open, it
 * hides the list of the parent DetailedListFragment and shows it again in onDestroyView. A tab
 * click sets the selected tab and interval and calls loadChart, which fetches a screen-sized
 * bitmap in a background task and sets it on chartView. A language change resets the tab labels
 * and fetches the quote again only to retitle the page.
 */
package com.gt.citic.tablet.stock;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.api.ApiManager;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.item.TabletItemImageView;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

/************************************************************
 * [Comments]: 股票走势图详情
 ***********************************************************/

public class StockImageDetailedPage extends BaseTabletFragment implements View.OnClickListener {
	private OhTextView titleTxt;
	private OhTextView intradayTxt;
	private OhTextView dailyTxt;
	private OhTextView weeklyTxt;
	private OhTextView monthlyTxt;
	private TabletItemImageView chartView;

	private String symbol;
	private String name;
	private String nameEn;
	private Bitmap chartBitmap;
	/**
	 * Starts as Intraday to match the tab selected in onCreateView.
	 */
	private AppConfig.Period interval = AppConfig.Period.Intraday;

	private CommonAsyncTask<Void, Void, Void> chartTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
			getMainActivity().setTitle2(R.string.stock_hk_title, R.drawable.tablet_section_icon_stock);
		} else {
			getMainActivity().setTitle2(R.string.stock_sh_title, R.drawable.tablet_section_icon_stock);
		}
		getMainActivity().showBackButton();
		((DetailedListFragment) getNavigation().getParentFragment()).hideList();
		View rootView = inflater.inflate(R.layout.tablet_page_stock_image_detailed, null);
		if (getArguments() != null) {
			symbol = getArguments().getString("titleSymbol");
			name = getArguments().getString("titleName");
			nameEn = getArguments().getString("titleNameEn");
		}
		titleTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_image_detailed_titleTxt);
		intradayTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_image_detailed_intradayTxt);
		dailyTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_image_detailed_dailyTxt);
		weeklyTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_image_detailed_weeklyTxt);
		monthlyTxt = (OhTextView) rootView.findViewById(R.id.tablet_page_stock_image_detailed_monthlyTxt);
		chartView = (TabletItemImageView) rootView.findViewById(R.id.tablet_page_stock_image_detailed_mTabletItemImageView);

		intradayTxt.setSelected(true);
		// Only an empty symbol or name skips the title. A null one passes this check, because
		// "".equals(null) is false.
		if (!"".equals(symbol) && !"".equals(name)) {
			String title = name + " (" + symbol + ")";
			titleTxt.setText(title);
		}
		intradayTxt.setOnClickListener(this);
		dailyTxt.setOnClickListener(this);
		weeklyTxt.setOnClickListener(this);
		monthlyTxt.setOnClickListener(this);
		// The first chart load uses the default Intraday interval.
		loadChart();
		getMainActivity().setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigation().popFragment();
			}
		});
		return rootView;
	}

	@Override
	protected void onTransition(AppConfig.Language from, AppConfig.Language to) {
		// The tab labels are reset for the new language, and the title is fetched again in that
		// language through loadTitle.
		intradayTxt.resetText();
		dailyTxt.resetText();
		weeklyTxt.resetText();
		monthlyTxt.resetText();
		loadTitle();
	}

	private void loadTitle() {
		// This raw task fetches the quote without the home flag and uses only its description.
		new CommonAsyncTask(getActivity()) {
			@Override
			protected Object runInBackground(Object param) throws ApiException2 {
				return fetchQuote((Void) param);
			}

			@Override
			protected void onResult(Object result) {
				applyQuote((QuoteVO) result);
			}

			protected QuoteVO fetchQuote(final Void param) throws ApiException2 {
				return ApiManager.getInstance().getQuote(symbol, getLanguage(), false);
			}

			protected void applyQuote(final QuoteVO result) {
				// The title update is skipped once the view has been destroyed and titleTxt is
				// null.
				if (titleTxt == null) {
					return;
				}
				// name is replaced by the description in the current language, and the symbol is
				// kept.
				name = result.getDesp();
				String title = name + " (" + symbol + ")";
				titleTxt.setText(title);
			}
		}.execute();
	}

	public String getLanguage() {
		return AppConfig.chooseByLanguage("en_US", "zh_TW", "zh_CN");
	}

	@Override
	public void onClick(View v) {
		// Each case selects exactly one tab and sets the matching period. An unknown id changes
		// nothing but still reloads the chart.
		switch (v.getId()) {
			case R.id.tablet_page_stock_image_detailed_intradayTxt:
				intradayTxt.setSelected(true);
				dailyTxt.setSelected(false);
				weeklyTxt.setSelected(false);
				monthlyTxt.setSelected(false);
				interval = AppConfig.Period.Intraday;
				break;
			case R.id.tablet_page_stock_image_detailed_dailyTxt:
				intradayTxt.setSelected(false);
				dailyTxt.setSelected(true);
				weeklyTxt.setSelected(false);
				monthlyTxt.setSelected(false);
				interval = AppConfig.Period.Daily;
				break;
			case R.id.tablet_page_stock_image_detailed_weeklyTxt:
				intradayTxt.setSelected(false);
				dailyTxt.setSelected(false);
				weeklyTxt.setSelected(true);
				monthlyTxt.setSelected(false);
				interval = AppConfig.Period.Weekly;
				break;
			case R.id.tablet_page_stock_image_detailed_monthlyTxt:
				intradayTxt.setSelected(false);
				dailyTxt.setSelected(false);
				weeklyTxt.setSelected(false);
				monthlyTxt.setSelected(true);
				interval = AppConfig.Period.Monthly;
				break;
			default:
				break;
		}
		loadChart();
	}

	private void loadChart() {
		// The loading state is shown before the fetch so the old chart is not left looking
		// current.
		chartView.showLoading();
		if (chartTask != null) {
			chartTask.cancel(true);
			chartTask = null;
		}
		chartTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			@Override
			protected Void runInBackground(Void param) {
				if (symbol != null) {
					// The previous bitmap is recycled before the next one is fetched.
					if (chartBitmap != null && !chartBitmap.isRecycled()) {
						chartBitmap.recycle();
					}
					// The chart is requested at the full screen width and height in pixels.
					chartBitmap = ApiManager.getInstance().getChart(symbol, interval, ScreenUtils.getScreenWidth(getActivity()),
							ScreenUtils.getScreenHeight(getActivity()), 3,false);
				}
				return null;
			}

			@Override
			protected void onResult(Void result) {
				// The result is dropped if the view has been destroyed since the fetch started.
				if (chartView != null) {
					chartView.setImageBitmap(chartBitmap);
				}
			}
		};
		chartTask.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((DetailedListFragment) getNavigation().getParentFragment()).showList();
		getMainActivity().restoreSectionTitle();
		getMainActivity().hideBackButton();
		titleTxt = null;
		intradayTxt = null;
		dailyTxt = null;
		weeklyTxt = null;
		monthlyTxt = null;
		chartView = null;
		symbol = null;
		name = null;
		chartBitmap = null;
		interval = null;
		if (chartTask != null) {
			chartTask.cancel(true);
		}
		chartTask = null;
	}
}
