/*
 * Shows a top-20 ranking list whose listing type is chosen by tabs and whose ranking type is
 * chosen in a popup that opens from the header row. Each load starts in onResume or from a tab,
 * the refresh button or a popup pick, and runs loadData. That method sends an analytics page view,
 * then fetches ranked quotes on a background task, adding a type -1 header row before each
 * non-empty market list. The quoteList field is shared by the task, Top20Adapter and the item
 * click handler. When updates are enabled, one market is fetched and all three tabs work.
 * Otherwise two market lists are joined under two headers, and only the Stock listing is offered.
 */
package com.gt.citic.e.stock;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.log.LogUtil;
import com.gt.citic.AppConfig.ListingType;
import com.gt.citic.AppConfig.RankingType;
import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.StringPickerPopup;
import com.gt.citic.item.StockRowCell;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.ListHeightUtil;
import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageRecord;

import java.util.ArrayList;
import java.util.Hashtable;

public class StockTop20Fragment extends BaseTabFragment
{
	private Button refreshButton;
	private ListView stockListView;
	private TextView updateInfoText;
	private TextView stockTab;
	private TextView warrantTab;
	private TextView cbbcTab;
	private ScrollView contentScrollView;
	private LinearLayout contentLayout;

	/**
	 * Ranking labels in this order; they are read by sortType.ordinal(), so the order must match
	 * the ordinals of RankingType.
	 */
	private ArrayList<String> sortNames;
	private Top20Adapter top20Adapter;

	/**
	 * The rows on screen, including the header rows that loadData inserted; it stays null until
	 * the first successful load.
	 */
	private StockListVO<QuoteVO> quoteList;

	private ListingType stockType;
	private RankingType sortType;

	/**
	 * The header cell most recently built by the adapter, which the sort popup relabels after a
	 * pick.
	 */
	private StockRowCell lastCellItem;
	private StringPickerPopup sortPopup;
	/**
	 * Tells onKeyDown whether a Back press belongs to the sort popup.
	 */
	private boolean sortPopupShowing;

	private CommonAsyncTask<Void, Void, Void> loadTask;

	private RelativeLayout rootLayout;
	private TextView noDataText;

	/**
	 * Builds the layout itself instead of through createContentView, which returns null in this
	 * class.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		StockInfoFragment parentFragment = (StockInfoFragment) getParentFragment();
		LogUtil.info("parentFragment","parentFragment ============== " + parentFragment);
		if(parentFragment.getPageRecord() != null) {
			parentFragment.getPageRecord().setStackPosition(R.anim.left_in);
			parentFragment.getPageRecord().setFlags(R.anim.right_out);
		}

		View rootView = inflater.inflate(R.layout.page_stock_top_20, null);

		sortPopup = null;
		// Get UI element
		refreshButton = (Button) rootView.findViewById(R.id.stock_top_20_refresh);
		stockListView = (ListView) rootView.findViewById(R.id.stock_top_20_stock_data);
		updateInfoText = (TextView) rootView.findViewById(R.id.stock_top_20_update_info);
		stockTab = (TextView) rootView.findViewById(R.id.stock_top_20_stock);
		warrantTab = (TextView) rootView.findViewById(R.id.stock_top_20_warrant);
		cbbcTab = (TextView) rootView.findViewById(R.id.stock_top_20_cbbc);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.stock_top_20_scrollView);
		contentScrollView = (ScrollView) rootView.findViewById(R.id.stock_top_20_container);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.stock_top_20_root_layout);
		noDataText = (TextView) rootView.findViewById(R.id.stock_top_20_no_data_txt);


		// Sort item
		sortNames = new ArrayList<String>();
		// Four labels for turnover, volume, gainers and losers, indexed as described on the field.
		sortNames.add(getString(R.string.stock_cell_param_turnover));
		sortNames.add(getString(R.string.stock_cell_param_volume));
		sortNames.add(getString(R.string.stock_cell_param_gainers_2));
		sortNames.add(getString(R.string.stock_cell_param_losers_2));

		if (getTabActivity().getCiticApplication().isUpdateEnabled())
		{
		}

		top20Adapter = new Top20Adapter();
		stockListView.setAdapter(top20Adapter);
		stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// type -1 marks a section header row
				if (quoteList.getDatas().get(i).getType() != -1) {
					PageRecord record = new PageRecord();
					Hashtable<String, Object> args = new Hashtable<String, Object>();
					// No header view is added to this list, so position i indexes quoteList
					// directly.
					args.put("QUOTE_STOCK_CODE", quoteList.getDatas().get(i).getId());
					record.setArguments(args);
					record.setAnimationStyle(R.anim.right_in);
					record.setDefaultTransition(R.anim.left_out);
					record.setFragmentClass(StockQuoteDetailFragment.class);
					((StockInfoFragment) getParentFragment()).getTabActivity().getContentFragment().replaceCurrentPage(record);

					AnalyticsManager.getInstance().trackEvent("Stock info/Quote" + getTabActivity().getLanguageTag(), null, null);
				}

			}
		});
		// The first load, from onResume, uses the Stock listing ranked by turnover, with the Stock
		// tab shown as selected.
		stockType = ListingType.Stock;

		sortType = RankingType.Turnover;
		stockTab.setSelected(true);

		// Tab listeners are attached only in this mode, so without it stockType stays Stock for
		// the life of the view.
		if (getTabActivity().getCiticApplication().isUpdateEnabled())
		{
			// Button listener
			stockTab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stockType = ListingType.Stock;
					loadData();
					stockTab.setSelected(true);
					cbbcTab.setSelected(false);
					warrantTab.setSelected(false);
				}
			});

			warrantTab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stockType = ListingType.Warrant;
					loadData();
					warrantTab.setSelected(true);
					cbbcTab.setSelected(false);
					stockTab.setSelected(false);
				}
			});

			cbbcTab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stockType = ListingType.CBBC;
					loadData();
					cbbcTab.setSelected(true);
					warrantTab.setSelected(false);
					stockTab.setSelected(false);
				}
			});

			warrantTab.setVisibility(View.VISIBLE);
			cbbcTab.setVisibility(View.VISIBLE);
		}
		else
		{
			warrantTab.setVisibility(View.GONE);
			cbbcTab.setVisibility(View.GONE);
		}

		refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadData();
			}
		});

		return rootView;
	}

	/**
	 * Each return to the page fetches fresh rankings.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		loadData();
	}

	/**
	 * Returns null because onCreateView above provides the whole layout.
	 */
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return null;
	}

	@Override
	protected void onContentAttached()
	{
	}

	@Override
	protected void onStateChanged(com.gt.citic.AppConfig.Language prevState, com.gt.citic.AppConfig.Language state)
	{
	}

	/**
	 * Only the first Back press is handled (a repeat count of 0); while the popup flag is set it
	 * is consumed and the flag cleared, otherwise the base class decides.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			if (sortPopupShowing)
			{
				sortPopupShowing = false;
				handled = true;
			}
			else
			{
				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	}

	/**
	 * Reuses one popup per view, but sets a new pick listener and the item list on every call.
	 */
	public void showSortPopup()
	{
		if (sortPopup == null)
		{
			sortPopup = new StringPickerPopup(getTabActivity());
		}

		sortPopup.setOnPickListener(new StringPickerPopup.OnStringPickListener()
		{
			@Override
			public void onPick(String value, int index)
			{
				// The picked index becomes the ranking type, and its ordinal picks the matching
				// label again for the header's third column.
				sortType = RankingType.fromOrdinal(index);

				ArrayList<String> titleList = new ArrayList<String>();
				titleList.add(getString(R.string.stock_cell_stock_name));
				titleList.add(getString(R.string.stock_cell_nom));
				titleList.add(sortNames.get(sortType.ordinal()));
				// Relabels the header cell directly so the new ranking name shows before the
				// reload finishes.
				lastCellItem.setData(titleList);
				lastCellItem.updateStyle(true, 0);

				// Refresh
				loadData();

				sortPopupShowing = false;
			}
		});

		sortPopup.showAtLocation(getTabActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		sortPopup.setItems(sortNames);
		sortPopupShowing = true;
	}

	/**
	 * The analytics page name depends on the listing type, and the event label on the ranking type
	 * plus the language tag.
	 */
	private void trackPageView()
	{
		String page;
		if (stockType == ListingType.Stock)
		{
			page = "Stock info/Top 20 - stock";
		}
		else if (stockType == ListingType.Warrant)
		{
			page = "Stock info/Top 20 - warrant";
		}
		else
			page = "Stock info/Top 20 - CBC";

		String param;
		switch (sortType)
		{
			case Turnover:
				param = "turnover";
				break;
			case Volume:
				param = "volume";
				break;
			case Gainers:
				param = "gainers";
				break;
			case GainersPercent:
				param = "% gainer";
				break;
			case Losers:
				param = "losers";
				break;
			case LosersPercent:
				param = "% losers";
				break;
			case YearHigh:
				param = "year high";
				break;
			case YearLow:
				param = "year low";
				break;
			default:
				param = null;
				break;
		}

		AnalyticsManager.getInstance().trackEvent(page, param + getTabActivity().getLanguageTag(), null);
	}

	/**
	 * Each call records a page view and starts a new task; quoteList changes only in onResult, so
	 * the old rows stay on screen until the new ones arrive.
	 */
	private void loadData()
	{
		trackPageView();
		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity())
		{
			// Filled in the background and read on the UI thread in onResult.
			private StockListVO<QuoteVO> newQuoteList;

			@Override
			protected Void runInBackground(Void aVoid) throws ApiException2
			{
				// One market is fetched here; a header row is added only when rows came back, so
				// an empty result stays empty.
				if (getTabActivity().getCiticApplication().isUpdateEnabled())
				{
					newQuoteList = ApiManager.getInstance().getTopRank(stockType, sortType, "HK");

					// prepend a section header row
					if (newQuoteList.getDatas() != null && newQuoteList.getDatas().size() > 0) {
						newQuoteList.getDatas().add(0, new QuoteVO(-1));
					}
				}
				else
				{
					// Two markets are fetched one after the other. Example: 20 rows from each
					// gives 42 rows, with headers at index 0 and 21, the first list at 1 to 20 and
					// the second at 22 to 41.
					newQuoteList = ApiManager.getInstance().getTopRank(stockType, sortType, "SS");

					if (newQuoteList.getDatas() != null && newQuoteList.getDatas().size() > 0) {
						newQuoteList.getDatas().add(0, new QuoteVO(-1));
					}

					StockListVO<QuoteVO> szQuoteList = ApiManager.getInstance().getTopRank(stockType, sortType, "SZ");
					if (szQuoteList.getDatas() != null && szQuoteList.getDatas().size() > 0) {
						szQuoteList.getDatas().add(0, new QuoteVO(-1));
						// The second list is joined only when the first has a data list to add it
						// to.
						if (newQuoteList.getDatas() != null) {
							newQuoteList.getDatas().addAll(szQuoteList.getDatas());
						}
					}
				}
				return null;
			}

			@Override
			protected void onResult(Void aVoid)
			{
				// The view fields are nulled in onDestroyView, so a task that finishes after the
				// view is gone returns here without touching the UI.
				if (stockListView == null)
				{
					return;
				}
				String rst = newQuoteList.getErrorCode();
				// Any of these error codes shows the stock error alert and leaves the previous
				// list in place.
				if (rst != null && ("101".equals(rst) || "105".equals(rst)
						|| "106".equals(rst) || "110".equals(rst) || "999".equals(rst)))
				{
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_error,
							R.string.common_ok, null);
				}
				else
				{
					// The new list is used before its update time is checked, so the rows change
					// even when the alert below is shown.
					quoteList = newQuoteList;
					top20Adapter.notifyDataSetChanged();
					// More than one row means at least one data row after the leading header;
					// index 1 is that first data row, and its last-update time labels the whole
					// list.
					if (quoteList.getDatas() != null && quoteList.getDatas().size() > 1) {
						String lastupdStr = "";
						// A last-update value that is empty or only a newline and two tabs is
						// treated as missing.
						if (!("\n\t\t").equals(quoteList.getDatas().get(1).getLastUpd()) &&
								!("").equals(quoteList.getDatas().get(1).getLastUpd())) {
							lastupdStr = CiticUtil.formatDate(quoteList.getDatas().get(1).getLastUpd());

						} else {
							lastupdStr = "";
						}
						// A missing update time, or a formatted time equal to this fixed string,
						// hides the list and shows the error alert.
						if (lastupdStr != null && !"".equals(lastupdStr) && !"01/01/1990 00:00".equals(lastupdStr)) {
							stockListView.setVisibility(View.VISIBLE);
							String strUpdTime = lastupdStr + "  " + getString(R.string.stock_update_info);
							updateInfoText.setText(strUpdTime);
							top20Adapter.notifyDataSetChanged();
							// The ListView is given the full height that ListHeightUtil computes
							// for its rows, and the scroll view then returns to the top.
							int height = ListHeightUtil.getListViewHeight(stockListView);
							ViewGroup.LayoutParams lp = stockListView.getLayoutParams();
							lp.height = height;
							stockListView.setLayoutParams(lp);
							contentScrollView.setVisibility(View.VISIBLE);
							noDataText.setVisibility(View.GONE);
							contentScrollView.smoothScrollTo(0, 0);
						} else {
							stockListView.setVisibility(View.INVISIBLE);

							DialogUtils.showAlert(getActivity(), 0, R.string.stock_error,
									R.string.common_ok, null);
						}
					} else {
						// Zero rows, or only a header, shows the no-data text in place of the
						// scroll view.
						contentScrollView.setVisibility(View.GONE);
						noDataText.setVisibility(View.VISIBLE);
					}

				}
			}
		};

		loadTask.execute(new Void[0]);
	}

	/**
	 * Nulling stockListView is what onResult checks to skip UI updates after the view is
	 * destroyed.
	 */
	@Override
	public void onDestroyView() {
		refreshButton = null;
		stockListView = null;
		updateInfoText = null;
		stockTab = null;
		warrantTab = null;
		cbbcTab = null;
		super.onDestroyView();
	}

	/**
	 * Draws two kinds of rows from quoteList: type -1 header rows and quote rows.
	 */
	private class Top20Adapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Returns 0 for a missing list or a missing data list; otherwise it returns the size,
			// headers included.
			int count = 0;
			if (quoteList == null || quoteList.getDatas() == null) {
				count = 0;
			} else {
				if (quoteList.getDatas().size() == 0) {
					count = 0;
				} else {
					count = quoteList.getDatas().size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new cell is built on every call, so each header call stores a freshly built cell
			// in lastCellItem.
			StockRowCell cell = new StockRowCell(getActivity());
			ArrayList<String> titleList = new ArrayList<String>();

			QuoteVO quote = quoteList.getDatas().get(position);

			// Header rows carry the column titles and open the sort popup from their last cell.
			if (quote.getType() == -1) {
				if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
					titleList.add(getString(R.string.stock_cell_stock_name));
					titleList.add(getString(R.string.stock_cell_nom));
					titleList.add(sortNames.get(sortType.ordinal()));
				}
				else {
					// Without updates, the header at position 0 gets the first market's label and
					// any later header gets the second market's label.
					if (position == 0) {
						titleList.add(getString(R.string.stock_cell_sh_stock));
						titleList.add(getString(R.string.stock_cell_nom));
						titleList.add(sortNames.get(sortType.ordinal()));
					} else {
						titleList.add(getString(R.string.stock_cell_sz_stock));
						titleList.add(getString(R.string.stock_cell_nom));
						titleList.add(sortNames.get(sortType.ordinal()));
					}
				}
				cell.setData(titleList);
				cell.updateStyle(true, position);
				cell.setIndicatorForLastCell(getResources().getDrawable(R.drawable.arrow_white_down));

				// Kept so that a pick in the popup can relabel this header.
				lastCellItem = cell;

				cell.setClickListenerForLastCell(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSortPopup();
					}
				});
			} else {

				// Quote rows show description, code and price, then a fourth value that depends on
				// the ranking type.
				titleList.add(quote.getDesp());
				titleList.add(quote.getId());
				titleList.add(quote.getPrice());

				String val = null;
				switch (sortType) {
					case Turnover: {
						// With updates the raw turnover string is shown; otherwise it is parsed as
						// a double and formatted with a unit, falling back to the raw string if
						// parsing fails, while a null turnover leaves the value null.
						if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
							val = quote.getTurnover();
						} else {
							if (quote.getTurnover() != null) {
								try {
									val = CiticUtil.formatVolumeWithUnit(getActivity(), Double.valueOf(quote.getTurnover()));
								} catch (Exception ex) {
									Log.e("StockTop20Fragment", "price=" + quote.getTurnover());
									val = quote.getTurnover();
								}
							}
						}
					}
					break;
					case Volume: {
						if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
							val = quote.getVolume();
						} else {
							// A null or non-numeric volume throws inside the try, and the raw
							// value is shown.
							try {
								val = CiticUtil.formatVolumeWithUnit(getActivity(), Double.valueOf(quote.getVolume()));
							} catch (Exception ex) {
								Log.e("StockTop20Fragment", "price=" + quote.getTurnover());
								val = quote.getVolume();
							}
						}
					}
					break;
					case Gainers:
						val = quote.getChange();
						break;
					case GainersPercent:
						val = quote.getPctChange();
						break;
					case YearHigh:
						val = quote.getYearValue();
						break;
					case YearLow:
						val = quote.getYearValue();
						break;
					case Losers:
						val = quote.getChange();
						break;
					case LosersPercent:
						val = quote.getPctChange();
						break;
					default:
						break;
				}
				// The fourth column is null for ranking types that the switch does not handle.
				titleList.add(val);
				cell.setData(titleList);
				cell.updateStyle(false, position);
				cell.setIndicatorForLastCell(getResources().getDrawable(R.drawable.btn_arrow_next02));

			}
			return cell;
		}
	}
}
