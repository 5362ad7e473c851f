/*
 * Drives the phone app's stock-info pages from the home screen and checks what they show against
 * fixed values in the test feed. openStocks reaches the page, and waitForPage holds each step
 * until the expected fragment is current and resumed, so every test starts from the same path.
 * typeCode, waitForAlert and quoteFromIndex combine the custom keyboard, alert handling and quote
 * loading that several tests share. cell flattens a list row into its texts so that columns can be
 * compared by position.
 */
package com.gt.citic.e.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.item.KeyboardDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lib.gt.page.PageManager;

/** Stock info from the home menu: indexes per market, quotes, search, top 20, news, watch list, quick quote. */
public class PhoneStockTest extends PhoneTestBase {

	/**
	 * Child index 4 is the stock-info entry of the home carousel; if the carousel order changes,
	 * every test here lands on a different page.
	 */
	private StockInfoFragment openStocks(TabActivity activity) throws Exception {
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		click(carousel.getChildAt(4));
		return (StockInfoFragment) waitForPage(StockInfoFragment.class);
	}

	/**
	 * Returns the fragment only once it is both of the requested class and resumed, so views read
	 * straight after it are attached and filled in by the page's start-up code.
	 */
	private Object waitForPage(final Class<?> page) throws Exception {
		waitUntil(() -> page.isInstance(PageManager.getInstance().getCurrentFragment())
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		return PageManager.getInstance().getCurrentFragment();
	}

	/** The texts of a list row, left to right (a stacked name and code count as two). */
	private static String cell(ListView list, int row, int column) {
		// Passing null as the convert view builds a fresh row from the adapter's data rather than
		// reusing an on-screen row. A column past the row's last TextView throws
		// IndexOutOfBoundsException.
		List<String> texts = new ArrayList<String>();
		collect(list.getAdapter().getView(row, null, list), texts);
		return texts.get(column);
	}

	private static void collect(View v, List<String> texts) {
		// Walks depth first and records each TextView, so any TextView subclass such as a Button
		// also counts as a column, and nested layouts keep their child order.
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Types a code on the keyboard the code box opens and presses done. */
	private void typeCode(View codeBox, String code) {
		click(codeBox);
		// The code box must have just shown the app's KeyboardDialog; if a different dialog is the
		// latest one, the cast fails.
		KeyboardDialog keyboard = (KeyboardDialog) ShadowDialog.getLatestDialog();
		int[] keys = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9 };
		for (char c : code.toCharArray()) {
			// Each character is mapped to a key by its offset from '0', so the code must be digits
			// only; any other character indexes outside the ten-key array and throws.
			keyboard.findViewById(keys[c - '0']).performClick();
		}
		click(keyboard.findViewById(R.id.finishButton));
	}

	/** Waits for an alert with the given message and closes it. */
	private void waitForAlert(final int message) throws Exception {
		final String text = RuntimeEnvironment.getApplication().getString(message);
		// Resolves the resource to text first, then waits until the latest alert is showing with
		// exactly that message. String.valueOf turns a missing message into "null" so the
		// comparison fails without throwing.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The shadow keeps returning the last alert, so dismissing it means the next waitForAlert
		// can only pass on a newly shown one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	private View quoteFromIndex(StockInfoFragment stocks, String code) throws Exception {
		typeCode(stocks.getView().findViewById(R.id.stock_index_stock_code), code);
		final View quote = ((StockQuoteDetailFragment) waitForPage(StockQuoteDetailFragment.class)).getView();
		// The quote page appears before its data arrives, so the wait on a non-empty price keeps
		// the assertions from reading blank text.
		waitUntil(() -> text(quote, R.id.stock_quote_hkd).length() > 0);
		return quote;
	}

	@Test
	public void indexListFollowsTheMarket() throws Exception {
		StockInfoFragment stocks = openStocks(startHome());
		final ListView list = (ListView) stocks.getView().findViewById(R.id.stock_index_stock_data);
		// Nine rows are a header plus eight indexes, and row 1 is the first index because row 0 is
		// the header.
		waitUntil(() -> list.getAdapter().getCount() == 9);
		assertEquals("Hang Seng Index", cell(list, 1, 0));

		click(stocks.getView().findViewById(R.id.page_base_fragment_header));
		// Tapping the header opens a market chooser as an alert list, and item 1 switches market.
		// The wait checks the first name as well as the count, because the count is already nine
		// before the switch.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final ListView shList = (ListView) stocks.getView().findViewById(R.id.stock_index_stock_data);
		waitUntil(() -> shList.getAdapter().getCount() == 9 && "SSE A Share Index".equals(cell(shList, 1, 0)));
		assertEquals("3215.44", cell(shList, 1, 1));
	}

	@Test
	public void quoteForAKnownCodeAndMessageForAnUnknownOne() throws Exception {
		StockInfoFragment stocks = openStocks(startHome());
		// An unknown code shows the no-result alert and leaves the index page in place, so the
		// same page then takes a known code.
		typeCode(stocks.getView().findViewById(R.id.stock_index_stock_code), "99999");
		waitForAlert(R.string.stock_quote_no_result);

		View quote = quoteFromIndex(stocks, "00700");
		assertEquals("Tencent (00700)", text(quote, R.id.stock_quote_stockName));
		assertEquals("HKD 318.40", text(quote, R.id.stock_quote_hkd));
		assertEquals("318.35", text(quote, R.id.stock_quote_bid));
		assertEquals("316.60 - 323.80", text(quote, R.id.stock_quote_dayLH));
	}

	@Test
	public void tradeAfterAnUnknownCodeIsForTheShownStock() throws Exception {
		TabActivity activity = startHome();
		View quote = quoteFromIndex(openStocks(activity), "00700");
		// An unknown code typed on the quote page itself must not replace the stock shown, so the
		// name is checked again after the alert closes.
		typeCode(quote.findViewById(R.id.stock_quote_stock_code), "99999");
		waitForAlert(R.string.stock_quote_no_result);
		assertEquals("Tencent (00700)", text(quote, R.id.stock_quote_stockName));

		click(quote.findViewById(R.id.stock_quote_buy));
		final WebView web = (WebView) activity.findViewById(R.id.page_main_webView);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The URL is used as the failure message. Requiring it to contain 00700 shows that the
		// trade page is for the stock still on screen, not for the rejected code.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("00700"));
	}

	@Test
	public void searchListsHitsAndSaysWhenThereAreNone() throws Exception {
		StockInfoFragment stocks = openStocks(startHome());
		click(stocks.getView().findViewById(R.id.stock_index_search));
		View search = ((StockSearchFragment) waitForPage(StockSearchFragment.class)).getView();
		EditText keyword = (EditText) search.findViewById(R.id.PageStockSearch_searchET);

		keyword.setText("zzz");
		click(search.findViewById(R.id.PageStockSearch_searchBT));
		waitForAlert(R.string.no_result_found_label);

		keyword.setText("tencent");
		click(search.findViewById(R.id.PageStockSearch_searchBT));
		final ListView results = (ListView) search.findViewById(R.id.PageStockSearch_searchResult);
		waitUntil(() -> results.getAdapter().getCount() == 4); // header + the stock, a warrant and a CBBC on it
		// Position 1 is the first hit after the header; performItemClick with a null view calls
		// the list's item-click listener directly.
		results.performItemClick(null, 1, 0);
		final View quote = ((StockQuoteDetailFragment) waitForPage(StockQuoteDetailFragment.class)).getView();
		waitUntil(() -> text(quote, R.id.stock_quote_hkd).length() > 0);
		assertEquals("Tencent (00700)", text(quote, R.id.stock_quote_stockName));
	}

	@Test
	public void top20ListsRowsInTheAskedOrder() throws Exception {
		StockInfoFragment stocks = openStocks(startHome());
		click(stocks.getView().findViewById(R.id.page_stock_top_20));
		final ListView list = (ListView) stocks.getView().findViewById(R.id.stock_top_20_stock_data);
		// the feed holds ten HK stocks: header + 10 rows, by turnover first
		waitUntil(() -> list.getAdapter().getCount() == 11);
		// In a top-20 row, column 0 is the name and column 1 is the code.
		assertEquals("00700", cell(list, 1, 1));

		ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
		// The sort control is the header row's last child. It opens a picker in a popup window
		// rather than a dialog, so the popup's content view is searched for the list and the done
		// button.
		click(header.getChildAt(header.getChildCount() - 1));
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) picker.findViewById(R.id.item_picker_listView)).performItemClick(null, 1, 0);
		click(picker.findViewById(R.id.item_picker_done_btn));
		// by volume
		waitUntil(() -> list.getAdapter().getCount() == 11 && "03988".equals(cell(list, 1, 1)));
		assertEquals("00883", cell(list, 2, 1));
		assertEquals("02318", cell(list, 3, 1));
	}

	@Test
	public void newsCategoryListsHeadlinesAndOpensAnArticle() throws Exception {
		StockInfoFragment stocks = openStocks(startHome());
		click(stocks.getView().findViewById(R.id.page_stock_news));
		ListView categories = (ListView) stocks.getView().findViewById(R.id.PageStockInfoNew_listview);
		categories.performItemClick(null, 1, 0); // latest news (MAN)
		View page = ((StockNewsDetailPage) waitForPage(StockNewsDetailPage.class)).getView();
		final ListView news = (ListView) page.findViewById(R.id.PageStockInfoNewDetail_listview);
		// getCount includes footer views, so footers are subtracted to count only the two
		// headlines; the null check covers the moment before the adapter is set.
		waitUntil(() -> news.getAdapter() != null && news.getCount() - news.getFooterViewsCount() == 2);
		assertEquals("HSBC announces share buy-back", cell(news, 0, 1));
		assertEquals("SPDB management update", cell(news, 1, 1));

		// The first idle lets the list lay out its children so getChildAt(0) returns a real row.
		// The second lets the tapped row expand before a fresh row view is asked for its
		// description.
		idleFor(500);
		news.performItemClick(news.getChildAt(0), 0, 0);
		idleFor(1000);
		View opened = news.getAdapter().getView(0, null, news);
		assertEquals("The bank will buy back up to US$3 billion of shares.", text(opened, R.id.ItemStockInfoNewDetailList_descriptionTV));
	}

	@Test
	public void codeAddedFromItsQuoteShowsInTheWatchListWithItsPrice() throws Exception {
		TabActivity activity = startHome();
		StockInfoFragment stocks = openStocks(activity);
		click(stocks.getView().findViewById(R.id.page_stock_watch_list));
		// When no codes are saved, opening the watch list shows the empty-list alert instead of a
		// list.
		waitForAlert(R.string.stock_watch_list_is_empty);

		View quote = quoteFromIndex(stocks, "00005");
		click(quote.findViewById(R.id.stock_quote_addWatch));
		waitForAlert(R.string.stock_watch_list_add_successful);

		// The page reached by going back is fetched again rather than reusing the old reference,
		// in case it is a new instance.
		activity.getContentFragment().goBack();
		stocks = (StockInfoFragment) waitForPage(StockInfoFragment.class);
		click(stocks.getView().findViewById(R.id.page_stock_watch_list));
		final ListView list = (ListView) stocks.getView().findViewById(R.id.stock_watch_list_data);
		// Two rows are the header plus the one saved code; the row's columns are name, code and
		// last price, and the price matches the quote page.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("HSBC Holdings", cell(list, 1, 0));
		assertEquals("00005", cell(list, 1, 1));
		assertEquals("62.15", cell(list, 1, 2));
	}

	@Test
	public void quickQuoteFromTheHomeStrip() throws Exception {
		TabActivity activity = startHome();
		// The home strip accepts a short code: "5" is shown as 00005 in the quote title.
		typeCode(activity.findViewById(R.id.item_home_hsi_stock_code), "5");
		final View quote = ((StockQuoteDetailFragment) waitForPage(StockQuoteDetailFragment.class)).getView();
		waitUntil(() -> text(quote, R.id.stock_quote_hkd).length() > 0);
		assertEquals("HSBC Holdings (00005)", text(quote, R.id.stock_quote_stockName));
		assertEquals("HKD 62.15", text(quote, R.id.stock_quote_hkd));
		// A drawable on the small chart view shows that the chart image loaded along with the
		// quote.
		assertNotNull(((ImageView) quote.findViewById(R.id.stock_quote_smallChat)).getDrawable());

		// home again, a second code shows its own quote
		click(activity.findViewById(R.id.item_header_home));
		idleFor(2000);
		typeCode(activity.findViewById(R.id.item_home_hsi_stock_code), "941");
		// Reads the current fragment on each check instead of holding a reference, since the
		// second quote may come from a new page or a refreshed one.
		waitUntil(() -> PageManager.getInstance().getCurrentFragment().getView() != null
				&& "China Mobile (00941)".equals(text(PageManager.getInstance().getCurrentFragment().getView(), R.id.stock_quote_stockName)));
	}
}
