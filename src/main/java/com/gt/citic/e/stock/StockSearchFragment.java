/*
 * Runs a stock lookup screen: the keyword typed into the edit field is sent by the Enter key or
 * the search button to searchStock, which queries ApiManager.searchStocks on a background task and
 * puts the returned rows into searchResults for SearchResultAdapter to draw. The result list has a
 * header view at position 0, so a tapped row at position i maps to searchResults entry i - 1, and
 * its symbol is passed to StockQuoteDetailFragment as QUOTE_STOCK_CODE. Tapping the disclaimer
 * text shows a disclaimer view that is part of the same layout.
 */
package com.gt.citic.e.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.StockSearchHeader;
import com.gt.citic.item.StockSearchListItem;
import com.gt.citic.pojo.api.StockSearchVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import lib.gt.page.PageRecord;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class StockSearchFragment extends BaseTabFragment
{
	/**
	 * Reads the outer searchResults field on every call, so replacing that list and calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	class SearchResultAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return searchResults.size();
		}

		@Override
		public Object getItem(int i)
		{
			return null;
		}

		@Override
		public long getItemId(int i)
		{
			return 0;
		}

		/**
		 * Reuses a recycled row when given one; the cast assumes every recycled view came from
		 * this method, since the header view is managed by the ListView itself.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup)
		{
			StockSearchListItem item;
			if (view == null)
			{
				item = new StockSearchListItem(getActivity());
			}
			else
			{
				item = (StockSearchListItem)view;
			}
			item.setViewBackGround(i);
			item.setStockCode(searchResults.get(i).getSymbol());
			// The shown name follows the current app language: English uses getDesp, traditional
			// Chinese uses getChiDesp, and any other language falls back to getChnDesp.
			if (com.gt.citic.AppConfig.Language.currentLanguage == com.gt.citic.AppConfig.Language.English)
			{
				item.setStockName(searchResults.get(i).getDesp());
			}
			else if (com.gt.citic.AppConfig.Language.currentLanguage == com.gt.citic.AppConfig.Language.TranditionalChinese)
			{
				item.setStockName(searchResults.get(i).getChiDesp());
			}
			else
			{
				item.setStockName(searchResults.get(i).getChnDesp());
			}
			return item;
		}
	}

	/**
	 * Set in createContentView and used in onPause to hide the keyboard when the page is left.
	 */
	private InputMethodManager inputMethodManager;

	private View disclaimerDialogView;

	private TextView disclaimerText;
	private EditText searchEditText;
	private Button searchButton;
	private ListView resultList;
	private SearchResultAdapter searchAdapter;
    /**
     * Starts empty in onContentAttached and is replaced, not appended to, by each successful
     * search.
     */
    private List<StockSearchVO> searchResults;
	private CommonAsyncTask<Void, Void, StockListVO<StockSearchVO>> searchTask;

	/**
	 * Only inflates the layout and sets the title; the child views are looked up later in
	 * onContentAttached.
	 */
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.page_stock_search, null);
		setTitleRes(R.string.title_stock_search);


		inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		return view;
	}

	@Override
	protected void onContentAttached()
	{
        searchResults = new ArrayList<StockSearchVO>();
		searchEditText = (EditText) findViewById(R.id.PageStockSearch_searchET);
		searchButton = (Button) findViewById(R.id.PageStockSearch_searchBT);
		resultList = (ListView) findViewById(R.id.PageStockSearch_searchResult);

		searchAdapter = new SearchResultAdapter();
		// The header is added only when the list has none yet, so attaching the content again does
		// not stack a second header above the results.
		if (resultList.getHeaderViewsCount() == 0)
		{
			StockSearchHeader header = new StockSearchHeader(getActivity());
			resultList.addHeaderView(header);
		}
		resultList.setAdapter(searchAdapter);
		// Enter hides the soft keyboard before searching, so the result list is not covered.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// The search fires on the key's release only, so once per Enter press rather
					// than on both down and up.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

						if (mgr.isActive()) {
							mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
						}
						String queryKey = searchEditText.getText().toString();
						searchStock(queryKey);
					}
					// Both the down and up events of Enter are consumed, so the key does not also
					// reach the EditText's default handling; other keys return false and pass
					// through.
					handled = true;
				}
				return handled;
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

				if (mgr.isActive()) {
					mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				}
				String queryKey = searchEditText.getText().toString();
				// An empty field is skipped here, so the button never sends a blank keyword.
				if (queryKey != null && !queryKey.equals("")) {
					searchStock(queryKey);
				}
			}
		});
		resultList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// position 0 is the list header
				if (i > 0) {
					PageRecord record = new PageRecord();
					Hashtable<String, Object> args = new Hashtable<String, Object>();
					// Example: tapping the third visible result row gives i = 3, which reads
					// searchResults.get(2).
					args.put("QUOTE_STOCK_CODE", searchResults.get(i - 1).getSymbol());
					record.setArguments(args);
					record.setFragmentClass(StockQuoteDetailFragment.class);
					getTabActivity().getContentFragment().replaceCurrentPage(record);
				}
			}
		});

		// The disclaimer view is only made visible here; its text is the disclaimer string
		// rendered as HTML.
		disclaimerDialogView = findViewById(R.id.page_stock_disclaimer_dialog);
		disclaimerText = (TextView)findViewById(R.id.page_stock_disclaimer);
		disclaimerText.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer)));
		disclaimerText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				disclaimerDialogView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onStateChanged(com.gt.citic.AppConfig.Language prevState, com.gt.citic.AppConfig.Language state)
	{
	}

	/**
	 * Each call builds and starts a new task that keeps the keyword, and searchTask points to the
	 * newest one.
	 */
	private void searchStock(final String keyword){
		searchTask = new CommonAsyncTask<Void, Void, StockListVO<StockSearchVO>>(getActivity()){

			@Override
			protected StockListVO<StockSearchVO> runInBackground(Void aVoid) throws ApiException2{
				return queryStocks(aVoid);
			}

			@Override
			protected void onResult(StockListVO<StockSearchVO> stockListVO) {
				showResults(stockListVO);
			}
			protected void showResults(StockListVO<StockSearchVO> aVoid){
				// A null response or a result code equal to "0" shows the no-result dialog and
				// leaves the previous results on screen.
				if (aVoid == null || aVoid.getResult().equals("0")) {
					DialogUtils.createDialog(getTabActivity(), null, getString(R.string.no_result_found_label), getString(R.string.common_ok), null).show();
				}
				else {
					searchResults = aVoid.getDatas();
					searchAdapter.notifyDataSetChanged();
				}
			}

			protected StockListVO<StockSearchVO> queryStocks(Void aVoid) throws ApiException2{
				return ApiManager.getInstance().searchStocks(keyword);
			}
		};
		searchTask.execute(new Void[0]);


	}

	/**
	 * HIDE_NOT_ALWAYS hides the keyboard only if it was not shown on an explicit user request.
	 */
	@Override
	public void onPause() {
		inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	/**
	 * Detaching the adapter before the view goes away drops the list's hold on it, and the null
	 * field marks the view as gone.
	 */
	@Override
	public void onDestroyView() {
		if(resultList != null) {
			resultList.setAdapter(null);
			resultList = null;
		}
		super.onDestroyView();
	}
}
