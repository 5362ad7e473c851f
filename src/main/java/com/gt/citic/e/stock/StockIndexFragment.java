/*
 * Shows a list of market indexes under a header row, refreshed every 15 minutes, and lets the user
 * look up one stock's quote. The refreshTask runnable loads indexes through ApiManager in a
 * CommonAsyncTask. Its onResult checks the timestamp, sizes the list and notifies IndexAdapter,
 * which reads the shared indexData field. onResume schedules the runnable on the content fragment
 * and onPause schedules null in its place. Tapping the stock code opens a KeyboardDialog, and a
 * non-empty entry fetches the quote and, unless the server answers 105, opens the quote detail
 * page.
 */
package com.gt.citic.e.stock;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.log.LogUtil;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.KeyboardDialog;
import com.gt.citic.item.StockRowCell;
import com.gt.citic.api.ApiManager;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.ListHeightUtil;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.base.StockListVO;
import lib.gt.page.PageRecord;

import java.util.ArrayList;
import java.util.Hashtable;

public class StockIndexFragment extends BaseTabFragment {

	private TextView stockCodeView;
	private Button quoteButton;
	private Button searchButton;
	private Button refreshButton;
	private ListView dataList;
	private TextView updateInfoView;
	private LinearLayout scrollContent;
	private ScrollView container;
	/**
	 * Set by the refresh button and handed to the next load task when it is built; reset to false
	 * once that task runs or fails, so the scheduled reloads after it are not forced.
	 */
	private boolean forceRefresh = false;
	private CommonAsyncTask<Void, Void, Void> loadTask;
	private StockListVO<StockIndexVO> indexData;
	private IndexAdapter adapter;
	private Runnable refreshTask;
	private CommonAsyncTask<Void, Bitmap, Bitmap> quoteTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Assumes this page always sits inside a StockInfoFragment, since the cast fails
		// otherwise; it sets the transitions on the parent's page record.
		StockInfoFragment stockInfo = (StockInfoFragment) getParentFragment();
		if (stockInfo.getPageRecord() != null) {
			stockInfo.getPageRecord().setStackPosition(R.anim.left_in);
			stockInfo.getPageRecord().setFlags(R.anim.right_out);
		}
		View view = inflater.inflate(R.layout.page_stock_index, null);
		stockCodeView = (TextView) view.findViewById(R.id.stock_index_stock_code);
		quoteButton = (Button) view.findViewById(R.id.stock_index_quote);

		searchButton = (Button) view.findViewById(R.id.stock_index_search);
		refreshButton = (Button) view.findViewById(R.id.stock_index_refresh);

		dataList = (ListView) view.findViewById(R.id.stock_index_stock_data);
		updateInfoView = (TextView) view.findViewById(R.id.stock_index_update_info);
		scrollContent = (LinearLayout) view.findViewById(R.id.stock_index_scrollView);
		this.container = (ScrollView) view.findViewById(R.id.stock_index_container);

		if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
			quoteButton.setText(R.string.btn_stock_get_quote);
			searchButton.setVisibility(View.VISIBLE);
		} else {
			quoteButton.setText(R.string.btn_sh_stock_get_quote);
			searchButton.setVisibility(View.INVISIBLE);
			
			// With updates off in a debug build the refresh button is hidden too, matching
			// onResume, which then skips the periodic refresh.
			if (AppConfig.debug) {
				refreshButton.setVisibility(View.INVISIBLE);
				searchButton.setVisibility(View.INVISIBLE);
			}
		}
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				PageRecord pageRecord = new PageRecord();
				pageRecord.setAnimationStyle(R.anim.right_in);
				pageRecord.setDefaultTransition(R.anim.left_out);

				pageRecord.setFragmentClass(StockSearchFragment.class);
				((StockInfoFragment) getParentFragment()).getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before scheduling, because loadIndexData reads it when it
				// constructs the task.
				forceRefresh = true;
				runTask(refreshTask);
			}
		});

		stockCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showStockCodeInput();
			}
		});

		adapter = new IndexAdapter();
		dataList.setAdapter(adapter);

		// reloads the index data and schedules itself again after 15 minutes
		refreshTask = new Runnable() {
			public void run() {
				LogUtil.info("StockIndexFragment","StockIndexFragment正在执行StockIndexFragment的定时任务" );
				loadIndexData();
				// Reposting itself from inside run is what repeats the load; 900000 ms is 15
				// minutes.
				getTabActivity().getContentFragment().postDelayedTask(this, 900000L);
			}
		};
		return view;
	}

	private void runTask(Runnable task) {
		getTabActivity().getContentFragment().scheduleTask(task);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh is scheduled in every case except updates off in a debug build.
		if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
			runTask(refreshTask);
		} else if (!AppConfig.debug) {
			runTask(refreshTask);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Schedules null in place of refreshTask while the page is paused; onResume schedules the
		// task again.
		runTask(null);
	}

	@Override
	public void onDestroyView() {

		stockCodeView = null;
		quoteButton = null;
		searchButton = null;
		refreshButton = null;
		dataList = null;
		updateInfoView = null;

		// Cancels any pending index load, since its result handler writes to the views cleared
		// above.
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;

		super.onDestroyView();
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void onContentAttached() {

	}

	@Override
	protected void onStateChanged(AppConfig.Language navState, AppConfig.Language navState2) {
	}

	private void loadIndexData() {
		loadTask = new CommonAsyncTask<Void, Void, Void>(this.getActivity(), forceRefresh) {
			@Override
			protected void onResult(Void result) {
				String error = indexData.getErrorCode();
				// These server error codes end the load with a generic stock error alert and leave
				// the list and the update text as they were.
				if (error != null
						&& ("101".equals(error) || "105".equals(error) || "106".equals(error) || "110".equals(error) || "999".equals(error))) {
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
				}
				// just display the index data
				else {
					String updateInfo = "";

					// The first row's last-update value stands for the whole list; an empty value
					// or "\n\t\t" is treated as no timestamp, as is an empty data list.
					if (indexData.getDatas().size() == 0 || "\n\t\t".equals(indexData.getDatas().get(0).getLastUpd()) || "".equals(indexData.getDatas().get(0).getLastUpd())) {
						updateInfo = "";
					} else {

						updateInfo = CiticUtil.formatDate(indexData.getDatas().get(0).getLastUpd());
					}

					int length = indexData.getDatas().size();

					// A missing timestamp, or the formatted value 01/01/1990 00:00, counts as a
					// time error. The list is hidden and length is forced to 0 so only the bare
					// update label shows, though the adapter is still notified with the fetched
					// rows.
					if (updateInfo == null || "".equals(updateInfo) || "01/01/1990 00:00".equals(updateInfo)) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getTabActivity());
						builder.setMessage(getString(R.string.stock_error)+ getString(R.string.stock_error_time));
						builder.setPositiveButton(getString(R.string.common_ok), null);

						builder.show();
						dataList.setVisibility(View.INVISIBLE);
						length = 0;
						updateInfo = "";
					}else 
					{
						dataList.setVisibility(View.VISIBLE);
					}

					// With rows and a valid time, the text is the formatted time, two spaces, then
					// the update label.
					if (length > 0) {
						updateInfo += "  " + getString(R.string.stock_update_info);
						updateInfoView.setText(updateInfo);
					} else
						updateInfoView.setText(getString(R.string.stock_update_info));

					// The list gets a fixed height from ListHeightUtil, then the outer ScrollView
					// is scrolled back to the top.
					int listHeight = ListHeightUtil.getListViewHeight(dataList);
					ViewGroup.LayoutParams params = dataList.getLayoutParams();
					params.height = listHeight;
					dataList.setLayoutParams(params);

					adapter.notifyDataSetChanged();

					container.smoothScrollTo(0, 0);
				}
			}

			@Override
			protected Void runInBackground(Void params) throws ApiException2 {
				// Cleared on the worker thread at the start of the fetch; the constructor has
				// already captured the force value.
				forceRefresh = false;

				indexData = ApiManager.getInstance().getStockIndexes();
				return null;
			}

			@Override
			protected boolean isErrorHandled(Exception error) {
				// Also cleared on failure so one forced refresh does not carry over to later
				// scheduled loads.
				forceRefresh = false;
				return super.isErrorHandled(error);
			}
		};
		loadTask.execute();
	}

	/**
	 * Row 0 is a header with column titles; row n shows indexData entry n-1 as its name, last
	 * figure, and change with percentage.
	 */
	private class IndexAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row holds the header, and with no data the list is empty, header included.
			// Example: 5 indexes give 6 rows.
			return indexData != null && indexData.getDatas() != null ? indexData.getDatas().size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built for every row instead of reusing convertView.
			StockRowCell cell = new StockRowCell(getActivity());

			ArrayList<String> data = new ArrayList<String>();

			if (position == 0) {
				if (getTabActivity().getCiticApplication().isUpdateEnabled())
					data.add(getString(R.string.stock_cell_hk_indices));
				else
					data.add(getString(R.string.stock_cell_sh_indices));

				data.add(getString(R.string.stock_cell_hk_last));
				data.add(getString(R.string.stock_cell_change));

				cell.setData(data);
				cell.updateStyle(true, position);
			} else {
				StockIndexVO index = indexData.getDatas().get(position - 1);
				data.add(index.getDesp());
				data.add(index.getLastFig());

				if (index.getChange().contains("="))
					index.setChange(index.getChange().substring(1, index.getChange().length()));
				if (index.getPctChange().contains("="))
					index.setPctChange(index.getPctChange().substring(1, index.getPctChange().length()));

				// Each value containing "=" has already lost its first character, e.g. "=12.5"
				// becomes "12.5". The stripped value was written back into the entry, so a redraw
				// does not strip it again unless an "=" remains.
				data.add(index.getChange() + "\n" + "(" + index.getPctChange() + ")");

				cell.setData(data);
				cell.updateStyle(false, position);

				// Any "-" in the change makes the cell red and everything else is green. Example:
				// "-35.2" is red, "12.5" green.
				if (index.getChange() != null && index.getChange().contains("-"))
					cell.setColorForLastCell(getResources().getColor(R.color.stock_change_red));
				else
					cell.setColorForLastCell(getResources().getColor(R.color.stock_change_green));
			}

			return cell;
		}
	}

	public void showStockCodeInput() {
		// Opens the keypad prefilled with the code currently shown; a null or empty result does
		// nothing.
		KeyboardDialog picker = new KeyboardDialog(getActivity(), AppConfig.OrderField.STOCK_CODE.toString(), stockCodeView.getText().toString(), true);
		picker.setOnFinishListener(new KeyboardDialog.OnFinishListener() {
			@Override
			public void onFinish(KeyboardDialog dialog) {
				String stockCode = dialog.getValue();
				if (stockCode != null && !stockCode.equals("")) {
					loadQuote(stockCode);
				}
			}
		});
		picker.show();
	}

	public void openQuote(String stockCode) {
		// Opens StockQuoteDetailFragment in place of the current page, passing the code under
		// QUOTE_STOCK_CODE.
		PageRecord pageRecord = new PageRecord();

		Hashtable<String, Object> arguments = new Hashtable<String, Object>();
		arguments.put("QUOTE_STOCK_CODE", stockCode);

		pageRecord.setArguments(arguments);
		pageRecord.setAnimationStyle(R.anim.right_in);
		pageRecord.setDefaultTransition(R.anim.left_out);

		pageRecord.setFragmentClass(StockQuoteDetailFragment.class);
		((StockInfoFragment) getParentFragment()).getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
	}

	private void loadQuote(final String stockCode) {
		// Cancels a quote request still in flight so that only the latest entered code can open a
		// detail page.
		if (quoteTask != null) {
			quoteTask.cancel(true);
			quoteTask = null;
		}

		quoteTask = new CommonAsyncTask<Void, Bitmap, Bitmap>(getActivity()) {
			// Holder for one task; it starts null, so the first fetch in a task always stores the
			// full response.
			private QuoteVO quote;

			@Override
			protected void onResult(Bitmap image) {
				handleQuoteResult(image);
			}

			@Override
			protected Bitmap runInBackground(Void params) throws ApiException2 {
				return fetchQuote(params);
			}

			protected void handleQuoteResult(Bitmap image) {

				// Error code 105 shows a no-result alert; any other outcome, including other error
				// codes, opens the detail page.
				if (quote.getErrorCode() != null && quote.getErrorCode().equals("105")) {
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_quote_no_result, R.string.common_ok, null);
				}
				else {
					openQuote(stockCode);
				}
			}

			protected Bitmap fetchQuote(Void v) throws ApiException2 {
				
				QuoteVO refresh = ApiManager.getInstance().getQuote(stockCode, getLocale(), false);
				// A refreshed error code is merged into an existing quote only; otherwise the
				// whole response becomes the quote.
				if (quote != null && refresh.getErrorCode() != null)
					quote.setErrorCode(refresh.getErrorCode());
				else
					quote = refresh;

				// No image is produced, because onResult reads the outcome from quote.
				return null;
			}
		};

		quoteTask.execute();
	}
	/**
	 * Passes three locale tags to AppConfig.chooseByLanguage, which picks the one used for the
	 * quote request.
	 */
	public String getLocale(){
		return  AppConfig.chooseByLanguage(
				"en_US", "zh_TW", "zh_CN");
	}
}
