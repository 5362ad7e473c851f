package com.gt.citic.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.StockSearchVO;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.stock.StockDetailedPage;
import com.gt.citic.tablet.stock.index.StockIndexFragment;
import com.gt.citic.tablet.stock.index2.StockIndexPage;
import com.gt.citic.tablet.stock.news.StockNewsFragment;
import com.gt.citic.tablet.stock.top20.StockTop20Page;
import com.gt.citic.tablet.watchlist.WatchListPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The stock section against the stand-in market feed: index, search, detail, top 20, news, watch list. */
public class TabletStocksTest extends TabletTestBase {

	@Test
	public void indexListPerMarket() throws Exception {
		TabletMainActivity shell = openStocks();
		assertEquals("HSI", ((StockIndexVO) indexRows(shell).getItem(0)).getSymbol());

		click(shell.findViewById(R.id.TabletPageMain_subViewTitleTxt));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idleFor(500);
		waitUntil(() -> indexRows(shell) != null && indexRows(shell).getCount() > 0
				&& !"HSI".equals(((StockIndexVO) indexRows(shell).getItem(0)).getSymbol()));
	}

	@Test
	public void searchWithAndWithoutHits() throws Exception {
		TabletMainActivity shell = openStocks();
		click(page(shell, StockIndexFragment.class).findViewById(R.id.tablet_page_stock_title_cell_searchImgV));
		idleFor(500);
		View search = page(shell, StockIndexPage.class);
		getQuote(search, "HSBC");
		ListView rows = (ListView) search.findViewById(R.id.tablet_page_stock_index_contentLv);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		assertEquals("00005", ((StockSearchVO) rows.getAdapter().getItem(0)).getSymbol());

		getQuote(search, "NOSUCHNAME");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(shell.getString(R.string.no_result_found_label),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void detailFieldsAndChartForKnownCode() throws Exception {
		TabletMainActivity shell = openStocks();
		View detail = openDetail(shell, "00005");
		assertTrue(text(detail, R.id.tablet_item_stock_detailed_cell_nameAndSymbolTxt).contains("HSBC Holdings"));
		assertEquals("HKD 62.15", text(detail, R.id.tablet_item_stock_detailed_cell_priceTxt));
		ImageView chart = (ImageView) detail.findViewById(R.id.tablet_item_stock_detailed_cell_detailedImgV);
		waitUntil(() -> chart.getDrawable() != null);
	}

	@Test
	public void topTwentyInAskedOrder() throws Exception {
		TabletMainActivity shell = openStocks();
		tab(shell, 2);
		View top = page(shell, StockTop20Page.class);
		ListView sorts = (ListView) top.findViewById(R.id.tablet_item_rate_country_cell_messageLv);
		waitUntil(() -> sorts.getAdapter() != null && sorts.getAdapter().getCount() > 1);
		sorts.performItemClick(null, 1, 1);
		StickyListHeadersListView list = (StickyListHeadersListView) top.findViewById(R.id.tablet_page_stock_top_20_contentLv);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 && byVolume(list.getAdapter()));
	}

	@Test
	public void categoryNews() throws Exception {
		TabletMainActivity shell = openStocks();
		tab(shell, 3);
		View news = page(shell, StockNewsFragment.class);
		ListView categories = (ListView) news.findViewById(R.id.tablet_item_rate_country_cell_messageLv);
		ListView list = (ListView) news.findViewById(R.id.tablet_page_stock_news_mPullTopRefreshListView);
		category(shell, categories, R.string.infocast_newstype_man);
		waitUntil(() -> list.getAdapter() != null && news(list).getCount() > 0);
		boolean found = false;
		for (int i = 0; i < news(list).getCount(); i++) {
			found |= contains(news(list).getView(i, null, list), "SPDB management update");
		}
		assertTrue(found);
	}

	@Test
	public void codeAddedListedWithPriceAndRemoved() throws Exception {
		TabletMainActivity shell = openStocks();
		View detail = openDetail(shell, "00005");
		click(detail.findViewById(R.id.tablet_item_stock_detailed_cell_addBtnImgV));
		assertTrue(WatchListManager.getInstance().getWatchList().contains("00005"));

		tab(shell, 1);
		ListView rows = (ListView) page(shell, WatchListPage.class).findViewById(R.id.tablet_page_stock_index_contentLv);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		QuoteVO quote = (QuoteVO) rows.getAdapter().getItem(0);
		assertEquals("00005", quote.getSymbol());
		assertEquals("62.15", quote.getLast());

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		Button ok = confirm.getButton(DialogInterface.BUTTON_POSITIVE);
		(ok != null && ok.getVisibility() == View.VISIBLE ? ok : confirm.getButton(DialogInterface.BUTTON_NEUTRAL)).performClick();
		idleFor(100);
		assertEquals(0, rows.getAdapter().getCount());
		assertFalse(WatchListManager.getInstance().getWatchList().contains("00005"));
	}

	private TabletMainActivity openStocks() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_stockCell);
		waitUntil(() -> indexRows(shell) != null && indexRows(shell).getCount() > 0);
		return shell;
	}

	private View openDetail(TabletMainActivity shell, String code) throws Exception {
		getQuote(page(shell, StockIndexFragment.class), code);
		idleFor(500);
		waitUntil(() -> page(shell, StockDetailedPage.class) != null
				&& text(page(shell, StockDetailedPage.class), R.id.tablet_item_stock_detailed_cell_priceTxt).length() > 0);
		return page(shell, StockDetailedPage.class);
	}

	private void getQuote(View page, String code) {
		((EditText) page.findViewById(R.id.tablet_page_stock_title_cell_codeEdTxt)).setText(code);
		click(page.findViewById(R.id.tablet_page_stock_title_cell_getQuoteTxt));
	}

	private void category(TabletMainActivity shell, ListView categories, int title) {
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			if (shell.getString(title).equals(categories.getAdapter().getItem(i))) {
				categories.performItemClick(null, i, i);
				idleFor(300);
			}
		}
	}

	private static ListAdapter news(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private void tab(TabletMainActivity shell, int position) {
		((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList().performItemClick(null, position, position);
		idleFor(500);
	}

	private static ListAdapter indexRows(TabletMainActivity shell) {
		View index = page(shell, StockIndexFragment.class);
		return index == null ? null : ((ListView) index.findViewById(R.id.tablet_page_stock_index_contentLv)).getAdapter();
	}

	private static View page(TabletMainActivity shell, Class<? extends android.support.v4.app.Fragment> type) {
		android.support.v4.app.Fragment f = find(shell.getSupportFragmentManager(), type);
		return f == null ? null : f.getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static boolean byVolume(ListAdapter rows) {
		for (int i = 1; i < rows.getCount(); i++) {
			if (volume(rows.getItem(i - 1)) < volume(rows.getItem(i))) {
				return false;
			}
		}
		return true;
	}

	private static double volume(Object quote) {
		return Double.parseDouble(((QuoteVO) quote).getVolume().replace(",", ""));
	}

	private static boolean contains(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().contains(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
