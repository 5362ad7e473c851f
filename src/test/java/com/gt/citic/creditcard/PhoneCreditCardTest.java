/*
 * Opens the credit card section from a carousel entry and checks three of its tabs: the product
 * list leading to a detail with two apply actions, a dial intent and a web page; the services grid
 * leading to a service detail; and the rewards list whose terms link opens a popup. Each wait
 * checks PageManager's current page or a list's count, since content appears after looper work.
 */
package com.gt.citic.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.creditcard.product.CreditCardProductFragment;
import com.gt.citic.creditcard.service.CreditCardServiceDetailFragment;
import com.gt.citic.data.DbReader;

import org.junit.Test;

import lib.gt.page.PageManager;

/** Credit cards from the home menu: a product's detail and apply actions, a service from the grid, the rewards. */
public class PhoneCreditCardTest extends PhoneTestBase {

	private View openCards(TabActivity activity) throws Exception {
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		// Child 2 is the carousel entry for credit cards.
		click(carousel.getChildAt(2));
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof CreditCardFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		return PageManager.getInstance().getCurrentFragment().getView();
	}

	private void waitForPage(final Class<?> page) throws Exception {
		waitUntil(() -> page.isInstance(PageManager.getInstance().getCurrentFragment())
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		// Half a second more lets work posted after the page resumes run before its views are
		// read.
		idleFor(500);
	}

	@Test
	public void productDetailShowsItsTextAndApplyActions() throws Exception {
		TabActivity activity = startHome();
		View cards = openCards(activity);
		final AdapterView<?> list = (AdapterView<?>) cards.findViewById(R.id.PageCreditcardProduct_listView);
		// getCount is the adapter's item count, so it reaches 2 once the product list has loaded,
		// even before rows are laid out.
		waitUntil(() -> list.getCount() == 2);
		// No row view is passed; position 0 and id 0 select the first product.
		list.performItemClick(null, 0, 0);
		waitForPage(CreditCardProductFragment.class);

		View detail = PageManager.getInstance().getCurrentFragment().getView();
		assertEquals("Platinum Card", ((TextView) detail.findViewById(R.id.page_base_fragment_title)).getText().toString());
		LinearLayout applies = (LinearLayout) detail.findViewById(R.id.PageCommonContent_applyLayout);
		assertEquals(2, applies.getChildCount());
		click(detail.findViewById(R.id.PageCommonContent_applyButton));
		assertTrue(applies.isShown());

		click(applies.getChildAt(0));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The first apply action opens the dialer with the number rather than placing a call.
		assertEquals("tel:21001000", dial.getDataString());

		click(applies.getChildAt(1));
		final WebView web = (WebView) activity.findViewById(R.id.page_main_webView);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("https://apps.finance-portal.example/mbapp/apply/card.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void serviceDetailOpensFromTheGrid() throws Exception {
		TabActivity activity = startHome();
		View cards = openCards(activity);
		click(cards.findViewById(R.id.CreditCard_servicesTab));
		final ViewGroup gear = (ViewGroup) activity.findViewById(R.id.page_gear_view);
		// The grid is added to page_gear_view as its single child, so the wait covers both its
		// creation and its two items.
		waitUntil(() -> gear.getChildCount() == 1 && ((AdapterView<?>) gear.getChildAt(0)).getCount() == 2);
		((AdapterView<?>) gear.getChildAt(0)).performItemClick(null, 1, 1);
		waitForPage(CreditCardServiceDetailFragment.class);

		View detail = PageManager.getInstance().getCurrentFragment().getView();
		assertEquals("Cash Advance", ((TextView) detail.findViewById(R.id.page_base_fragment_title)).getText().toString());
	}

	@Test
	public void rewardsListTheirSubtitlesAndOpenTheTerms() throws Exception {
		TabActivity activity = startHome();
		View cards = openCards(activity);
		click(cards.findViewById(R.id.CreditCard_rewardsProgramsTab));
		final AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.PageCredticardRewards_listView);
		// getChildCount counts the rows laid out, unlike getCount, so two rows exist before child
		// 0 is read.
		waitUntil(() -> list.getChildCount() >= 2);
		View first = list.getChildAt(0);
		WebView title = (WebView) first.findViewById(R.id.ItemRewardsCell_titleView);
		assertEquals("Gift redemption", shadowOf(title).getLastLoadDataWithBaseURL().data);

		View tnc = first.findViewById(R.id.ItemRewardsCell_TNC);
		// The terms link reacts through a touch listener, so an ACTION_UP event at 0,0 with zero
		// times is sent straight to it.
		shadowOf(tnc).getOnTouchListener().onTouch(tnc, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		View popup = activity.findViewById(R.id.PageCredticardRewards_popupView);
		assertTrue(popup.isShown());
		WebView page = (WebView) popup.findViewById(R.id.ItemPopup_TNCWebView);
		// The popup's web view is given the first term's html value as the URL to load.
		assertEquals(DbReader.getInstance().getCreditCardRewardsSubtitleTerms("1").get(0).getHtml(), shadowOf(page).getLastLoadedUrl());
	}
}
