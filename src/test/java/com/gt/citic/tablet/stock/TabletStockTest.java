/*
 * Robolectric tests of the tablet stock section opened from the side menu. They cover the market
 * index list, symbol search, the quote detail with its trade, news and chart links, the sorted
 * top-20 list, category news and the watch list. The private helpers at the end find a fragment in
 * the support fragment manager and return null while it or its view is missing. That lets
 * waitUntil poll them until data has arrived. Before each test the language is set to English and
 * the shared watch list is emptied, because the expected texts and the watch-list assertions
 * depend on that state.
 */
package com.gt.citic.tablet.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.StockSearchVO;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.stock.index.StockIndexFragment;
import com.gt.citic.tablet.stock.index2.StockIndexPage;
import com.gt.citic.tablet.stock.news.StockNewsFragment;
import com.gt.citic.tablet.stock.top20.StockTop20Page;
import com.gt.citic.tablet.watchlist.WatchListPage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The stock section from the side menu: index, search, detail, top 20, news and watch list. */
public class TabletStockTest extends TabletTestBase {

	@Before
	public void englishAndEmptyWatchList() {
		// language and watch list live in process-wide holders that outlive one test
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		WatchListManager.getInstance().setLanguage(AppConfig.Language.English);
		// getWatchList gives the codes comma-joined, and each is removed. An already empty list
		// still splits into one empty string, which is passed to removeWatchCode too.
		for (String code : WatchListManager.getInstance().getWatchList().split(",")) {
			WatchListManager.getInstance().removeWatchCode(code);
		}
	}

	/**
	 * The list opens on the market led by HSI with eight rows. Item 1 of the title's market dialog
	 * switches to the one led by SHA, also eight rows, and item 0 returns to HSI.
	 */
	@Test
	public void indexListPerMarket() throws Exception {
		TabletMainActivity shell = openStocks();
		waitUntil(() -> "HSI".equals(firstIndex(shell)));
		assertEquals(8, list(shell, StockIndexFragment.class, R.id.tablet_page_stock_index_contentLv).getAdapter().getCount());

		click(shell.findViewById(R.id.TabletPageMain_subViewTitleTxt));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idleFor(600);
		waitUntil(() -> "SHA".equals(firstIndex(shell)));
		assertEquals(8, list(shell, StockIndexFragment.class, R.id.tablet_page_stock_index_contentLv).getAdapter().getCount());

		click(shell.findViewById(R.id.TabletPageMain_subViewTitleTxt));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitUntil(() -> "HSI".equals(firstIndex(shell)));
	}

	/**
	 * The search icon swaps in StockIndexPage, whose own code field and list serve the search.
	 * "ping an" yields three hits led by 02318; text without hits raises the no-result alert.
	 */
	@Test
	public void searchWithAndWithoutHits() throws Exception {
		TabletMainActivity shell = openStocks();
		waitUntil(() -> firstIndex(shell) != null);
		click(view(shell, StockIndexFragment.class, R.id.tablet_page_stock_title_cell_searchImgV));
		View page = find(shell.getSupportFragmentManager(), StockIndexPage.class).getView();
		((EditText) page.findViewById(R.id.tablet_page_stock_title_cell_codeEdTxt)).setText("ping an");
		click(page.findViewById(R.id.tablet_page_stock_title_cell_getQuoteTxt));
		ListView hits = (ListView) page.findViewById(R.id.tablet_page_stock_index_contentLv);
		waitUntil(() -> hits.getAdapter().getCount() == 3);
		assertEquals("02318", ((StockSearchVO) hits.getAdapter().getItem(0)).getSymbol());

		((EditText) page.findViewById(R.id.tablet_page_stock_title_cell_codeEdTxt)).setText("nothing like this");
		click(page.findViewById(R.id.tablet_page_stock_title_cell_getQuoteTxt));
		// The expected label is the receiver of equals, so a null message, before any alert, just
		// keeps the wait going.
		waitUntil(() -> shell.getString(R.string.no_result_found_label).equals(latestMessage()));
	}

	/**
	 * Opens the quote for 00005 and checks price, name with symbol and change. The chart must hold
	 * a bitmap wider than zero. Buy starts WebActivity with a URL naming the code. News opens
	 * StockNewsFragment, and back returns to the detail. Tapping the chart opens
	 * StockImageDetailedPage and hides the shell's selection list.
	 */
	@Test
	public void detailFieldsAndChartForKnownCode() throws Exception {
		TabletMainActivity shell = openStocks();
		View detail = openDetail(shell, "00005");
		final TextView price = (TextView) detail.findViewById(R.id.tablet_item_stock_detailed_cell_priceTxt);
		// The detail view exists before its quote arrives, so the empty price text is polled.
		waitUntil(() -> price.length() > 0);
		assertEquals("HKD 62.15", price.getText().toString());
		assertEquals("HSBC Holdings (00005)", text(detail, R.id.tablet_item_stock_detailed_cell_nameAndSymbolTxt));
		assertEquals("+0.35", text(detail, R.id.tablet_item_stock_detailed_cell_pctChangeTxt));
		ImageView chart = (ImageView) detail.findViewById(R.id.tablet_item_stock_detailed_cell_detailedImgV);
		assertTrue(((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth() > 0);

		click(detail.findViewById(R.id.tablet_item_stock_detailed_cell_buyBtnTxt));
		Intent trade = shadowOf(shell).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), trade.getComponent().getClassName());
		assertTrue(trade.getStringExtra("WEDVIEWURL_KEY").contains("00005"));

		click(detail.findViewById(R.id.tablet_item_stock_detailed_cell_newsBtnTxt));
		ListView news = list(shell, StockNewsFragment.class, R.id.tablet_page_stock_news_mPullTopRefreshListView);
		// The adapter is still null right after the click, and the count is taken from the
		// unwrapped adapter.
		waitUntil(() -> news.getAdapter() != null && news(news).getCount() > 0);
		assertEquals("HSBC announces share buy-back", headline(news, 0));
		click(shell.findViewById(R.id.TabletPageMain_backImgV));
		// The detail view is looked up again after going back, so the chart click reaches the view
		// the page now has.
		detail = find(shell.getSupportFragmentManager(), StockDetailedPage.class).getView();

		click(detail.findViewById(R.id.tablet_item_stock_detailed_cell_detailedRl));
		idleFor(500);
		StockImageDetailedPage big = find(shell.getSupportFragmentManager(), StockImageDetailedPage.class);
		assertNotNull(big);
		assertEquals(View.GONE, ((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList().getVisibility());
	}

	/**
	 * After 00005 is shown, asking for 99999 must raise the no-quote alert but leave 00005 in
	 * place. The add button must then store 00005, and the news page must receive it under the
	 * argument key symbolDetailed.
	 */
	@Test
	public void unknownCodeKeepsTheShownQuote() throws Exception {
		TabletMainActivity shell = openStocks();
		View detail = openDetail(shell, "00005");
		TextView price = (TextView) detail.findViewById(R.id.tablet_item_stock_detailed_cell_priceTxt);
		waitUntil(() -> price.length() > 0);
		((EditText) detail.findViewById(R.id.tablet_page_stock_title_cell_codeEdTxt)).setText("99999");
		click(detail.findViewById(R.id.tablet_page_stock_title_cell_getQuoteTxt));
		waitUntil(() -> shell.getString(R.string.stock_quote_no_result).equals(latestMessage()));

		click(detail.findViewById(R.id.tablet_item_stock_detailed_cell_addBtnImgV));
		// The setup emptied the list, so one added code makes the joined list equal to that code
		// alone.
		assertEquals("00005", WatchListManager.getInstance().getWatchList());
		click(detail.findViewById(R.id.tablet_item_stock_detailed_cell_newsBtnTxt));
		assertEquals("00005", find(shell.getSupportFragmentManager(), StockNewsFragment.class).getArguments().getString("symbolDetailed"));
	}

	@Test
	public void newsFromTheDetailIsTitledWithTheStock() throws Exception {
		TabletMainActivity shell = openStocks();
		View detail = openDetail(shell, "00005");
		TextView price = (TextView) detail.findViewById(R.id.tablet_item_stock_detailed_cell_priceTxt);
		waitUntil(() -> price.length() > 0);
		click(detail.findViewById(R.id.tablet_item_stock_detailed_cell_newsBtnTxt));
		ListView news = list(shell, StockNewsFragment.class, R.id.tablet_page_stock_news_mPullTopRefreshListView);
		waitUntil(() -> news.getAdapter() != null && news(news).getCount() > 0);
		assertEquals("HSBC Holdings (00005)", ((TextView) view(shell, StockNewsFragment.class,
				R.id.tablet_page_stock_news_newsSortingTxt)).getText().toString());
	}

	/**
	 * Tab 2 is the top-20 list. Once ten rows arrive, sort option 1 from the caption's picker must
	 * reorder them to start 03988, 00883, 02318.
	 */
	@Test
	public void topTwentyInAskedOrder() throws Exception {
		TabletMainActivity shell = openStocks();
		pickTab(shell, 2);
		StickyListHeadersListView rows = (StickyListHeadersListView) view(shell, StockTop20Page.class,
				R.id.tablet_page_stock_top_20_contentLv);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
		click(view(shell, StockTop20Page.class, R.id.tablet_page_stock_top_20_newsSortingTxt));
		ListView sorts = (ListView) view(shell, StockTop20Page.class, R.id.tablet_item_rate_country_cell_messageLv);
		sorts.performItemClick(null, 1, 1);
		waitUntil(() -> "03988".equals(((QuoteVO) rows.getAdapter().getItem(0)).getSymbol()));
		assertEquals("00883", ((QuoteVO) rows.getAdapter().getItem(1)).getSymbol());
		assertEquals("02318", ((QuoteVO) rows.getAdapter().getItem(2)).getSymbol());

		// StickyListHeadersListView wraps an inner ListView that takes the click. Row 1 is 00883,
		// which the detail page receives under the argument key Symbol.
		rows.getWrappedList().performItemClick(null, 1, 1);
		idleFor(500);
		assertEquals("00883", find(shell.getSupportFragmentManager(), StockDetailedPage.class).getArguments().getString("Symbol"));
	}

	/**
	 * Tab 3 opens category news. Category 2 from the caption's picker must reload the list to
	 * exactly two headlines in this order.
	 */
	@Test
	public void categoryNews() throws Exception {
		TabletMainActivity shell = openStocks();
		pickTab(shell, 3);
		ListView rows = list(shell, StockNewsFragment.class, R.id.tablet_page_stock_news_mPullTopRefreshListView);
		waitUntil(() -> rows.getAdapter() != null && news(rows).getCount() > 0);

		click(view(shell, StockNewsFragment.class, R.id.tablet_page_stock_news_newsSortingTxt));
		((ListView) view(shell, StockNewsFragment.class, R.id.tablet_item_rate_country_cell_messageLv))
				.performItemClick(null, 2, 2);
		// Count and first headline are both polled, so the wait cannot end on the earlier
		// category's rows.
		waitUntil(() -> news(rows).getCount() == 2 && "Wall Street ends mixed".equals(headline(rows, 0)));
		assertEquals("Oil prices steady", headline(rows, 1));
	}

	/**
	 * Takes the watch list from empty to one code and back. The empty tab alerts, and adding 00700
	 * alerts success. The tab then lists one quote last-priced 318.40. A long press confirmed with
	 * the positive button clears both the list and the stored codes.
	 */
	@Test
	public void watchListAddListRemove() throws Exception {
		TabletMainActivity shell = openStocks();
		pickTab(shell, 1);
		assertEquals(shell.getString(R.string.stock_watch_list_is_empty), latestMessage());
		View detail = openDetail(shell, "00700");
		TextView price = (TextView) detail.findViewById(R.id.tablet_item_stock_detailed_cell_priceTxt);
		waitUntil(() -> price.length() > 0);
		click(detail.findViewById(R.id.tablet_item_stock_detailed_cell_addBtnImgV));
		assertEquals(shell.getString(R.string.stock_watch_list_add_successful), latestMessage());

		pickTab(shell, 1);
		ListView rows = list(shell, WatchListPage.class, R.id.tablet_page_stock_index_contentLv);
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals("318.40", ((QuoteVO) rows.getAdapter().getItem(0)).getLast());

		// The listener is called directly with no row view; position and id 0 point at the only
		// row.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(200);
		assertEquals(0, rows.getAdapter().getCount());
		// With the last code removed, the stored list is the empty string, not null.
		assertEquals("", WatchListManager.getInstance().getWatchList());
	}

	private TabletMainActivity openStocks() {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_stockCell);
		return shell;
	}

	/**
	 * The quote form sits on the index fragment, so the index must have loaded before the code is
	 * typed. Then 500 ms let StockDetailedPage attach before its view is returned.
	 */
	private View openDetail(TabletMainActivity shell, String code) throws Exception {
		waitUntil(() -> firstIndex(shell) != null);
		((EditText) view(shell, StockIndexFragment.class, R.id.tablet_page_stock_title_cell_codeEdTxt)).setText(code);
		click(view(shell, StockIndexFragment.class, R.id.tablet_page_stock_title_cell_getQuoteTxt));
		idleFor(500);
		return find(shell.getSupportFragmentManager(), StockDetailedPage.class).getView();
	}

	/**
	 * Positions used: 1 is the watch list, 2 is top 20, 3 is news; 600 ms let the swap settle.
	 */
	private void pickTab(TabletMainActivity shell, int position) {
		ListView tabs = ((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList();
		tabs.performItemClick(null, position, position);
		idleFor(600);
	}

	/**
	 * Yields null while the fragment, its list or any row is absent, so it serves as a polling
	 * condition.
	 */
	private String firstIndex(TabletMainActivity shell) {
		ListView list = list(shell, StockIndexFragment.class, R.id.tablet_page_stock_index_contentLv);
		return list == null || list.getAdapter().getCount() == 0 ? null
				: ((StockIndexVO) list.getAdapter().getItem(0)).getSymbol();
	}

	/** The news rows without the pull-to-refresh header and footer. */
	private static ListAdapter news(ListView rows) {
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	private static String headline(ListView rows, int position) {
		return text(news(rows).getView(position, null, rows), R.id.ItemStockInfoNewDetailList_titleTV);
	}

	/**
	 * String.valueOf turns a dialog without message into the text null rather than throwing.
	 */
	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private <T extends Fragment> View view(TabletMainActivity shell, Class<T> page, int id) {
		T f = find(shell.getSupportFragmentManager(), page);
		return f == null || f.getView() == null ? null : f.getView().findViewById(id);
	}

	private <T extends Fragment> ListView list(TabletMainActivity shell, Class<T> page, int id) {
		return (ListView) view(shell, page, id);
	}
}
