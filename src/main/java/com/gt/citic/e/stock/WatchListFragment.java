/*
 * Shows live quotes for the stored watch list in a ListView whose row 0 is a column header.
 * onContentAttached wires the tap and long-press handlers and starts loadQuotes, and a language
 * change reloads as well. loadQuotes fetches in the background into a list local to the task and
 * publishes it to the quotes field only in onResult; the adapter and both handlers read that
 * field. A removal updates WatchListManager and the shown list together, with no refetch.
 */
package com.gt.citic.e.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.StockRowCell;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.QuoteSymbolComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import lib.gt.page.PageRecord;

/**
 * Watch list tab of the stock info page: live quotes of the codes kept by WatchListManager for
 * the current market (HK, or Shanghai and Shenzhen). A tap opens the quote page, a long press
 * removes the code after confirmation.
 */
public class WatchListFragment extends BaseTabFragment {

	private TextView updateInfoView;
	private ListView dataList;
	/**
	 * Stays null until a load finishes without one of the listed error codes; while it or its list
	 * is null, the adapter reports no rows at all.
	 */
	private StockListVO<QuoteVO> quotes;
	private QuoteListAdapter adapter;
	/**
	 * The running fetch, kept so that a newer load or the view's destruction can cancel it.
	 */
	private CommonAsyncTask<Void, Void, Void> loadTask;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHeaderHidden(true);
		return inflater.inflate(R.layout.page_stock_watch_list, container, false);
	}

	@Override
	protected void onContentAttached() {
		updateInfoView = (TextView) findViewById(R.id.stock_watch_list_update_info);
		dataList = (ListView) findViewById(R.id.stock_watch_list_data);
		adapter = new QuoteListAdapter();
		dataList.setAdapter(adapter);

		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the header.
				if (position > 0) {
					// Position 3 maps to quotes index 2, the third quote, because of the header
					// offset.
					openQuote(quotes.getDatas().get(position - 1).getSymbol());
				}
			}
		});

		dataList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					confirmRemove(quotes.getDatas().get(position - 1).getSymbol());
				}
				// Returning true consumes the long press, so it does not also count as a tap.
				return true;
			}
		});

		loadQuotes();
	}

	@Override
	protected void onStateChanged(AppConfig.Language oldState, AppConfig.Language newState) {
		loadQuotes();
	}

	@Override
	public void onDestroyView() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		updateInfoView = null;
		dataList = null;
		super.onDestroyView();
	}

	private void openQuote(String symbol) {
		PageRecord pageRecord = new PageRecord();
		Hashtable<String, Object> arguments = new Hashtable<String, Object>();
		arguments.put("QUOTE_STOCK_CODE", symbol);
		pageRecord.setArguments(arguments);
		pageRecord.setAnimationStyle(R.anim.right_in);
		pageRecord.setDefaultTransition(R.anim.left_out);
		pageRecord.setFragmentClass(StockQuoteDetailFragment.class);
		getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
	}

	private void confirmRemove(final String symbol) {
		DialogUtils.createDialog(getActivity(), 0, R.string.stock_watch_list_delete, R.string.common_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same update-enabled switch that chose the HK request in loadQuotes
						// also picks the manager call, so the removal matches the list the quotes
						// came from.
						if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
							WatchListManager.getInstance().removeWatchCode(symbol);
						} else {
							WatchListManager.getInstance().removeStock(symbol);
						}
						// Only the first quote with that symbol is dropped; breaking right after
						// remove also ends the for-each before its iterator would throw
						// ConcurrentModificationException.
						for (QuoteVO vo : quotes.getDatas()) {
							if (vo.getSymbol().equals(symbol)) {
								quotes.getDatas().remove(vo);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				}, R.string.common_cancel, null).show();
	}

	private void loadQuotes() {
		// Any earlier task is cancelled and replaced, so loadTask always refers to the latest
		// fetch.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			// Filled on the background side and read in onResult, so the shared quotes field is
			// written only when a result is handled.
			private StockListVO<QuoteVO> loaded;

			@Override
			protected Void runInBackground(Void params) throws ApiException2 {
				// With updates enabled, the whole watch list goes out as one "HK" request.
				// Otherwise the Sh and Sz lists are fetched as "SS" and "SZ", each only when it is
				// non-empty.
				if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
					loaded = ApiManager.getInstance().getQuotes(WatchListManager.getInstance().getWatchList(), "HK");
				} else {
					String shSymbols = WatchListManager.getInstance().getShWatchList();
					String szSymbols = WatchListManager.getInstance().getSzWatchList();
					loaded = null;
					if (!TextUtils.isEmpty(shSymbols)) {
						loaded = ApiManager.getInstance().getQuotes(shSymbols, "SS");
					}
					if (!TextUtils.isEmpty(szSymbols)) {
						StockListVO<QuoteVO> szQuotes = ApiManager.getInstance().getQuotes(szSymbols, "SZ");
						// The SZ result replaces an SS result that is missing or has no list;
						// otherwise its quotes are appended to the SS list. With both lists empty,
						// loaded stays null and onResult shows the empty-list alert.
						if (loaded == null || loaded.getDatas() == null) {
							loaded = szQuotes;
						} else if (szQuotes != null && szQuotes.getDatas() != null) {
							loaded.getDatas().addAll(szQuotes.getDatas());
						}
					}
				}
				if (loaded != null && loaded.getDatas() != null) {
					// Sorting runs after the merge, so quotes from both markets share the one
					// order given by QuoteSymbolComparator.
					Collections.sort(loaded.getDatas(), new QuoteSymbolComparator());
				}
				return null;
			}

			@Override
			protected void onResult(Void result) {
				String errorCode = loaded == null ? null : loaded.getErrorCode();
				// Any of these five codes shows the stock error alert and returns before quotes is
				// replaced, so the rows already shown stay as they were.
				if (errorCode != null && ("101".equals(errorCode) || "105".equals(errorCode) || "106".equals(errorCode)
						|| "110".equals(errorCode) || "999".equals(errorCode))) {
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
					return;
				}
				quotes = loaded;
				// A null result, a null list and an empty list all get the empty-watch-list alert;
				// the list is still redrawn below, with zero rows or the header alone.
				if (quotes == null || quotes.getDatas() == null || quotes.getDatas().size() == 0) {
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_watch_list_is_empty, R.string.common_ok, null);
				} else {
					// The time comes from the first quote after sorting; the raw values "\n\t\t"
					// and "" skip formatDate and count as no time.
					String lastUpdate = quotes.getDatas().get(0).getLastUpdate();
					String time = "\n\t\t".equals(lastUpdate) || "".equals(lastUpdate) ? "" : CiticUtil.formatDate(lastUpdate);
					// A missing or placeholder time means stale prices: the list is hidden.
					if (time == null || "".equals(time) || "01/01/1990 00:00".equals(time)) {
						time = "";
						dataList.setVisibility(View.INVISIBLE);
						new AlertDialog.Builder(getActivity())
								.setMessage(getString(R.string.stock_error) + getString(R.string.stock_error_time))
								.setPositiveButton(getString(R.string.common_ok), null)
								.show();
					} else {
						dataList.setVisibility(View.VISIBLE);
					}
					updateInfoView.setText(time + "  " + getString(R.string.stock_update_info));
				}
				adapter.notifyDataSetChanged();
			}
		};
		loadTask.execute();
	}

	private class QuoteListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One header row above the quotes.
			return quotes != null && quotes.getDatas() != null ? quotes.getDatas().size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call builds a new StockRowCell and ignores convertView, so no reused cell keeps
			// another row's colour.
			StockRowCell cell = new StockRowCell(getActivity());
			ArrayList<String> data = new ArrayList<String>();
			// Row 0 gets three header labels in the header style; other rows show the description,
			// symbol and price, then the change with its percentage on a second line.
			if (position == 0) {
				data.add(getString(R.string.stock_cell_stock_name));
				data.add(getString(R.string.stock_cell_hk_last));
				data.add(getString(R.string.stock_cell_change));
				cell.setData(data);
				cell.updateStyle(true, position);
			} else {
				QuoteVO quote = quotes.getDatas().get(position - 1);
				data.add(quote.getDesp());
				data.add(quote.getSymbol());
				data.add(quote.getPrice());
				// For change "-0.35" and percentage "-1.20%", the last cell reads "-0.35" with
				// "(-1.20%)" below it.
				data.add(quote.getChange() + "\n" + "(" + quote.getPctChange() + ")");
				cell.setData(data);
				cell.updateStyle(false, position);
				// Any minus sign turns the last cell red; an unsigned or null change shows green.
				if (quote.getChange() != null && quote.getChange().contains("-"))
					cell.setColorForLastCell(getResources().getColor(R.color.stock_change_red));
				else
					cell.setColorForLastCell(getResources().getColor(R.color.stock_change_green));
			}
			return cell;
		}
	}
}
