package com.gt.citic.e.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import lib.gt.page.PageManager;

/** Stock info from the home menu against the stand-in market feed. */
public class PhoneStockTest extends PhoneTestBase {

	private TabActivity activity;

	private View openStocks() throws Exception {
		// list data is read off the main thread into the adapters' fields: read it in place
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = startHome();
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		click(carousel.getChildAt(4));
		waitFor(StockInfoFragment.class);
		return PageManager.getInstance().getCurrentFragment().getView();
	}

	private View waitFor(final Class<?> page) throws Exception {
		waitUntil(() -> page.isInstance(PageManager.getInstance().getCurrentFragment())
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		idleFor(700);
		return PageManager.getInstance().getCurrentFragment().getView();
	}

	/** Text of column col of row row of a list of StockRowCells / rows with TextViews. */
	private static String cell(Adapter adapter, int row, int col) {
		View v = adapter.getView(row, null, null);
		java.util.List<TextView> texts = new java.util.ArrayList<TextView>();
		collect(v, texts);
		return texts.get(col).getText().toString();
	}

	private static void collect(View v, java.util.List<TextView> out) {
		if (v instanceof TextView) {
			out.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private void keyIn(View codeBox, String code) {
		click(codeBox);
		Dialog keypad = ShadowDialog.getLatestDialog();
		for (char c : code.toCharArray()) {
			keypad.findViewById(activity.getResources().getIdentifier("btn_" + c, "id", activity.getPackageName())).performClick();
		}
		click(keypad.findViewById(R.id.finishButton));
	}

	@Test
	public void indexListForEachMarket() throws Exception {
		View page = openStocks();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.stock_index_stock_data);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("Hang Seng Index", cell(list.getAdapter(), 1, 0));

		click(page.findViewById(R.id.page_base_fragment_header));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(picker).clickOnItem(1);
		idleFor(700);
		list = (AdapterView<?>) activity.findViewById(R.id.stock_index_stock_data);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("SSE A Share Index", cell(list.getAdapter(), 1, 0));
	}

	@Test
	public void quoteForKnownCodeAndMessageForUnknown() throws Exception {
		openStocks();
		keyIn(activity.findViewById(R.id.stock_index_stock_code), "99999");
		assertEquals(activity.getString(R.string.stock_quote_no_result),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		keyIn(activity.findViewById(R.id.stock_index_stock_code), "00700");
		View quote = waitFor(StockQuoteDetailFragment.class);
		assertEquals("Tencent", ((TextView) quote.findViewById(R.id.stock_quote_stockName)).getText().toString());
	}

	@Test
	public void searchWithHitsAndWithout() throws Exception {
		openStocks();
		click(activity.findViewById(R.id.stock_index_search));
		View search = waitFor(StockSearchFragment.class);
		EditText keyword = (EditText) search.findViewById(R.id.PageStockSearch_searchET);
		AdapterView<?> results = (AdapterView<?>) search.findViewById(R.id.PageStockSearch_searchResult);
		keyword.setText("zzz");
		click(search.findViewById(R.id.PageStockSearch_searchBT));
		assertEquals(activity.getString(R.string.no_result_found_label),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		keyword.setText("Tencent");
		click(search.findViewById(R.id.PageStockSearch_searchBT));
		// the header row, then the stock and its two warrant/CBBC namesakes
		assertEquals("00700", cell(results.getAdapter(), 1, 0));
	}

	@Test
	public void top20ListsStocksByTurnover() throws Exception {
		View page = openStocks();
		click(page.findViewById(R.id.page_stock_top_20));
		idleFor(700);
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.stock_top_20_stock_data);
		// header, then the server's HK stocks by turnover: 00700, 00388, 02318
		assertEquals("00700", cell(list.getAdapter(), 1, 1));
		assertEquals("00388", cell(list.getAdapter(), 2, 1));
		assertEquals("02318", cell(list.getAdapter(), 3, 1));
	}

	@Test
	public void newsCategoryHeadlinesAndArticle() throws Exception {
		View page = openStocks();
		click(page.findViewById(R.id.page_stock_news));
		AdapterView<?> categories = (AdapterView<?>) activity.findViewById(R.id.PageStockInfoNew_listview);
		categories.performItemClick(null, 1, 1);
		View news = waitFor(StockNewsDetailPage.class);
		AdapterView<?> list = (AdapterView<?>) news.findViewById(R.id.PageStockInfoNewDetail_listview);
		assertEquals("HSBC announces share buy-back", cell(list.getAdapter(), 0, 1));
		assertEquals("SPDB management update", cell(list.getAdapter(), 1, 1));
		assertEquals("The bank will buy back up to US$3 billion of shares.", cell(list.getAdapter(), 0, 2));
	}

	@Test
	public void codeAddedFromQuoteIsWatchedWithItsPrice() throws Exception {
		View page = openStocks();
		keyIn(activity.findViewById(R.id.stock_index_stock_code), "00005");
		View quote = waitFor(StockQuoteDetailFragment.class);
		click(quote.findViewById(R.id.stock_quote_addWatch));
		assertEquals(activity.getString(R.string.stock_watch_list_add_successful),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.getContentFragment().goBack();
		waitFor(StockInfoFragment.class);
		click(page.findViewById(R.id.page_stock_watch_list));
		idleFor(700);
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.stock_watch_list_data);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("00005", cell(list.getAdapter(), 1, 1));
		assertEquals("62.15", cell(list.getAdapter(), 1, 2));
	}

	@Test
	public void quickQuoteFromHome() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = startHome();
		keyIn(activity.findViewById(R.id.item_home_hsi_stock_code), "00941");
		View quote = waitFor(StockQuoteDetailFragment.class);
		assertEquals("China Mobile", ((TextView) quote.findViewById(R.id.stock_quote_stockName)).getText().toString());
	}
}
