/*
 * Drives the phone rates page end to end. openRates taps the first home carousel entry and waits
 * until the page manager's current fragment is a resumed RateInfoPage; both tests then read row
 * views under that page. The savings test checks the two percent rows for the default currency,
 * switches currency through the popup picker and waits for the rows to be replaced. The FX test
 * switches tab and checks the first of eleven rows.
 */
package com.gt.citic.rate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lib.gt.page.PageManager;

/** Rates from the home menu: savings rows per currency, and the FX list. */
public class PhoneRatesTest extends PhoneTestBase {

	private RateInfoPage openRates(TabActivity activity) throws Exception {
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		click(carousel.getChildAt(0));
		// The wait needs the page to be resumed as well as current, so the test goes on only once
		// the page has been brought to the front, not just made current.
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof RateInfoPage
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		return (RateInfoPage) PageManager.getInstance().getCurrentFragment();
	}

	private static String value(LinearLayout rows, int i) {
		// Row i must already exist, since getChildAt gives null for an index past getChildCount()
		// and the lookup then fails.
		return ((TextView) rows.getChildAt(i).findViewById(R.id.ItemRateInfoInterestRate_percentValue)).getText().toString();
	}

	@Test
	public void savingsRowsFollowThePickedCurrency() throws Exception {
		TabActivity activity = startHome();
		RateInfoPage page = openRates(activity);
		final LinearLayout rows = (LinearLayout) page.getView().findViewById(R.id.PageRateInterestRate_rateDataLayout);
		// default area: savings, first currency HKD (server tiers 0.0100 / 0.0010)
		waitUntil(() -> rows.getChildCount() == 2);
		assertEquals("0.0100", value(rows, 0));
		assertEquals("0.0010", value(rows, 1));

		click(page.getView().findViewById(R.id.PageRateInterestRate_bannerLayour));
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) picker.findViewById(R.id.item_picker_listView);
		// Position 1 picks the second currency; the done button then closes the picker, and the
		// banner must name that currency.
		list.performItemClick(null, 1, 0);
		click(picker.findViewById(R.id.item_picker_done_btn));
		TextView banner = (TextView) page.getView().findViewById(R.id.PageRateInterestRate_bannerValue);
		assertEquals("US Dollar", banner.getText().toString());
		// The row count stays 2 across the switch, so the wait also keys on the first value
		// changing to 0.0500; counting rows alone could pass on the old rows.
		waitUntil(() -> rows.getChildCount() == 2 && "0.0500".equals(value(rows, 0)));
		assertEquals("0.0100", value(rows, 1));
	}

	@Test
	public void fxTabListsTheServerRates() throws Exception {
		TabActivity activity = startHome();
		RateInfoPage page = openRates(activity);
		click(page.getView().findViewById(R.id.PageRateInfo_fxRateBT));
		final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.PageRateFxRate_rateDataLayout);
		// rows is looked up right after the tab click, and the wait holds until all eleven FX rows
		// have been added.
		waitUntil(() -> rows != null && rows.getChildCount() == 11);
		View cny = rows.getChildAt(0);
		assertEquals(activity.getString(R.string.rate_info_cny), ((TextView) cny.findViewById(R.id.ItemRateFxRateItem_ccyLabel)).getText().toString());
		assertEquals("1.06200", ((TextView) cny.findViewById(R.id.ItemRateFxRateItem_buyLabel)).getText().toString());
		assertEquals("1.08800", ((TextView) cny.findViewById(R.id.ItemRateFxRateItem_sellLabel)).getText().toString());
	}
}
