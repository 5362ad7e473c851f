/*
 * Takes the expected values from DbReader. The banner's promotion id, or the grid's item position,
 * selects the record whose end date and introduction the opened detail must show. openedDeadline
 * waits for the resumed detail fragment, idles so the page can fill in, and returns the deadline
 * text.
 */
package com.gt.citic.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.data.DbReader;
import com.gt.citic.item.ItemBanner;
import com.gt.citic.util.ScreenUtils;

import org.junit.Test;

import lib.gt.page.PageManager;

/**
 * Promotions: the home banner and the promotion grid each open a promotion's detail with its end
 * date; the detail's WebView gets the introduction's HTML as a page.
 */
public class PhonePromotionTest extends PhoneTestBase {

	private String openedDeadline() throws Exception {
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof PromotionDetailFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		idleFor(500);
		View detail = PageManager.getInstance().getCurrentFragment().getView();
		return ((TextView) detail.findViewById(R.id.PageCommonContent_deadline)).getText().toString();
	}

	@Test
	public void bannerAndGridTapEachOpenThePromotion() throws Exception {
		TabActivity activity = startHome();
		ItemBanner banner = (ItemBanner) activity.findViewById(R.id.page_home_banner);
		// The banner exposes the id of the promotion it shows, so the expected record is looked up
		// by that id.
		String id = banner.getmPromotionId();
		click(banner);
		assertEquals(DbReader.getInstance().getPromotionById(id).getEndDate(), openedDeadline());
		ViewGroup describe = (ViewGroup) PageManager.getInstance().getCurrentFragment().getView().findViewById(R.id.PageCommonContent_describe);
		String intro = DbReader.getInstance().getPromotionDetails(id).get(0).getIntroduction();
		// The describe area's first child is a WebView loaded through loadDataWithBaseURL, so its
		// data must match the introduction exactly as ScreenUtils.formatHtml formats it.
		assertEquals(ScreenUtils.formatHtml(activity, intro), shadowOf((WebView) describe.getChildAt(0)).getLastLoadDataWithBaseURL().data);

		// Sends the back key through the activity, then idles two seconds so the home page is back
		// before the carousel is read.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(2000);
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		// Child index 6 of the carousel opens the promotion grid, which is the first child of the
		// gear view.
		click(carousel.getChildAt(6));
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof PromotionListPage
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		ViewGroup gear = (ViewGroup) activity.findViewById(R.id.page_gear_view);
		AdapterView<?> grid = (AdapterView<?>) gear.getChildAt(0);
		assertEquals(DbReader.getInstance().getPromotions().size(), grid.getCount());
		grid.performItemClick(null, 1, 1);
		// Position 1 must open the second record from getPromotions, so the grid has to keep the
		// reader's order.
		assertEquals(DbReader.getInstance().getPromotions().get(1).getEndDate(), openedDeadline());
	}
}
