/*
 * Checks four side-menu sections of the tablet shell: rates, credit cards, promotions and notices.
 * Each test starts the shell, opens a section with openSection, finds the fragment under test by
 * type with find, and waits for server-backed text or adapter counts before asserting. Picks in a
 * section's list go through pick, which clicks an item and idles 300 ms, and through list, which
 * takes the selection list of the section's top fragment. Popups opened from the card detail sit
 * in the static PopupUtils.popupWindow and are dismissed before the next click.
 */
package com.gt.citic.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.pojo.api.ExchangeRateVO;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.pojo.db.TabletRateVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.card.CardDetailFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.notice.NoticeFragment;
import com.gt.citic.tablet.promotion.PromotionDetailFragment;
import com.gt.citic.tablet.rate.page.RateFragment;

import org.junit.Test;

/** Rates, credit cards, promotions and notices, each opened from the side menu. */
public class TabletInfoTest extends TabletTestBase {

	@Test
	public void depositRowsForChosenTypeAndCurrencyAndFxList() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_ratesCell);
		View page = find(shell.getSupportFragmentManager(), RateFragment.class).getView();
		ListView fx = (ListView) page.findViewById(R.id.tablet_page_rate_foreignRateList);
		waitUntil(() -> fx.getAdapter().getCount() == 11);
		// The adapter holds the rate object itself, so the bid rate is compared as the
		// four-decimal string it carries, not as a formatted label.
		assertEquals("1.0620", ((ExchangeRateVO.ExchangeRate) fx.getAdapter().getItem(0)).getBidRate());

		click(page.findViewById(R.id.tablet_page_rate_rateBtnTxt));
		// Index 0 of the rate-type popup is the type whose currency list the flag button then
		// offers.
		pick((ListView) page.findViewById(R.id.tablet_item_rate_popup_cell_messageLv), 0);
		click(page.findViewById(R.id.tablet_page_rate_flagBtnRl));
		// the time-deposit currencies (HKD, USD, CNY, EUR...), not the savings ones the page opened with
		ListView currencies = (ListView) page.findViewById(R.id.tablet_item_rate_country_cell_messageLv);
		assertEquals("EUR", ((CcyVO) currencies.getAdapter().getItem(3)).getCcyCode());
		pick(currencies, 3);
		ListView rows = (ListView) page.findViewById(R.id.tablet_page_rate_rateList);
		// The wait is on the count because the rows are replaced after the currency pick; reading
		// item 0 earlier could give a row from before the pick.
		waitUntil(() -> rows.getAdapter().getCount() == 8);
		TabletRateVO twelveMonths = (TabletRateVO) rows.getAdapter().getItem(0);
		assertEquals(shell.getString(R.string.rate_info_interest_12_months), twelveMonths.getTitle());
		assertEquals("1.8500", twelveMonths.getContent());
	}

	@Test
	public void cardProductDetailWithApplyActionsAndServiceDetail() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_cardCell);
		// The card section opens with its first product shown, so the title is polled until that
		// card's name appears.
		waitUntil(() -> shell.findViewById(R.id.tablet_item_message_cell_titleTxt) != null && "Platinum Card".equals(
				((TextView) shell.findViewById(R.id.tablet_item_message_cell_titleTxt)).getText().toString()));

		click(shell.findViewById(R.id.tablet_item_message_cell_leftBtnTxt));
		// The popup is held in a static field, so this reads the popup opened last; dismissing it
		// below keeps later steps from reading it.
		TextView tel = (TextView) PopupUtils.popupWindow.getContentView()
				.findViewById(R.id.tablet_item_message_detailed_cell_inspectTelTxt);
		assertTrue(tel.getText().toString().contains("2100 1000"));
		PopupUtils.dismissPopup();

		// Position 2 is the third card; the detail fragment is looked up again on each poll
		// because picking may put a new instance in place.
		pick(list(shell), 2);
		waitUntil(() -> find(shell.getSupportFragmentManager(), CardDetailFragment.class) != null
				&& "Instalment Plan".equals(((TextView) find(shell.getSupportFragmentManager(), CardDetailFragment.class)
						.getView().findViewById(R.id.tablet_item_message_cell_titleTxt)).getText().toString()));
	}

	@Test
	public void promotionDetailWithEndDate() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_promotionCell);
		// Opening promotions shows the first promotion's detail straight away, with no list pick.
		waitUntil(() -> find(shell.getSupportFragmentManager(), PromotionDetailFragment.class) != null);
		View detail = find(shell.getSupportFragmentManager(), PromotionDetailFragment.class).getView();
		TextView title = (TextView) detail.findViewById(R.id.tablet_item_message_cell_titleTxt);
		TextView endDate = (TextView) detail.findViewById(R.id.tablet_item_message_cell_rightTxt);
		waitUntil(() -> "Travel Rewards".equals(title.getText().toString()));
		// The right-hand text must be visible and non-empty; its format is not pinned.
		assertEquals(View.VISIBLE, endDate.getVisibility());
		assertTrue(endDate.length() > 0);
	}

	@Test
	public void noticeDetailLoadsItsPage() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_noticeCell);
		// The adapter is only set once the notices have loaded, so picking earlier would click an
		// empty list.
		waitUntil(() -> list(shell).getAdapter() != null);
		pick(list(shell), 2);
		View notice = find(shell.getSupportFragmentManager(), NoticeFragment.class).getView();
		assertEquals("System maintenance",
				((TextView) notice.findViewById(R.id.tablet_item_notice_cell_titleTxt)).getText().toString());
		// The notice body is loaded into the WebView as a URL, and the Robolectric shadow records
		// the last URL loaded.
		assertEquals("https://apps.finance-portal.example/mbapp/notices/notice_3_en.html",
				shadowOf((WebView) notice.findViewById(R.id.tablet_item_notice_cell_contentWv)).getLastLoadedUrl());
	}

	private static ListView list(TabletMainActivity shell) {
		// The section's top fragment must be a DetailedListFragment; any other top fragment makes
		// this cast throw.
		return ((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList();
	}

	private void pick(ListView list, int position) {
		// The position doubles as the item id; the 300 ms idle afterwards gives the shell time to
		// show the picked item's detail.
		list.performItemClick(null, position, position);
		idleFor(300);
	}
}
