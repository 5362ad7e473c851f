/*
 * Tests the action popup, the terms links and the remarks on mortgage product details in the
 * tablet shell. Each test opens the mortgage section and waits until the detail fragment shows the
 * first product. It then taps a control that fills the static PopupUtils.popupWindow and reads its
 * content view, dismissing each popup before the next opens. Depending on the product chosen
 * through pick, the popup's icon either starts WebActivity with a URL and a close type or opens
 * the branch section.
 */
package com.gt.citic.tablet.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.branch.BranchFragment;
import com.gt.citic.tablet.mortgage.detail.MortgageDetailFragment;

import org.junit.Before;
import org.junit.Test;

/** The apply / enquiry popup, the terms and the remarks of product details. */
public class TabletApplyPopupTest extends TabletTestBase {

	@Before
	public void english() {
		// Set before each test, so the terms URL ends in the English file and the titles match the
		// English strings.
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
	}

	@Test
	public void appointmentOpensWebPageAndBranchesOpenBranchMap() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_mortgageCell);
		// The fragment is looked up on every poll, since it is absent until the section has loaded
		// its first product.
		waitUntil(() -> find(shell.getSupportFragmentManager(), MortgageDetailFragment.class) != null
				&& title(find(shell.getSupportFragmentManager(), MortgageDetailFragment.class).getView()).equals("HIBOR Mortgage"));
		View detail = find(shell.getSupportFragmentManager(), MortgageDetailFragment.class).getView();
		click(detail.findViewById(R.id.tablet_item_message_cell_leftBtnTxt));
		View popup = PopupUtils.popupWindow.getContentView();
		assertEquals(shell.getString(R.string.make_an_appointment), text(popup, R.id.tablet_item_message_detailed_cell_inspectTitleTxt));
		click(popup.findViewById(R.id.tablet_item_message_detailed_cell_inspectIconImgV));
		Intent web = shadowOf(shell).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The intent carries the page URL and a close type as string extras under these exact
		// keys.
		assertEquals("https://apps.finance-portal.example/mbapp/mortgage/appointment.html", web.getStringExtra("WEDVIEWURL_KEY"));
		assertEquals("WEDVIEWTYPE_CLOSE", web.getStringExtra("WEDVIEWTYPE_KEY"));
		// Dismissed so the popup read further down cannot be this one.
		PopupUtils.dismissPopup();

		// Position 1 is the second mortgage product, whose action opens branches instead of a web
		// page.
		pick(shell, 1);
		waitUntil(() -> title(find(shell.getSupportFragmentManager(), MortgageDetailFragment.class).getView()).equals("Prime Rate Mortgage"));
		View second = find(shell.getSupportFragmentManager(), MortgageDetailFragment.class).getView();
		click(second.findViewById(R.id.tablet_item_message_cell_leftBtnTxt));
		click(PopupUtils.popupWindow.getContentView().findViewById(R.id.tablet_item_message_detailed_cell_inspectIconImgV));
		// The same 600 ms as openSection, so the branch section is on top before it is checked.
		idleFor(600);
		assertEquals(BranchFragment.class, shell.getSubFragment().topFragment().getClass());
		// The branch section's "noMune" argument holds the name of the list fragment it was opened
		// from.
		assertEquals("TabletMortgageListFragment", shell.getSubFragment().topFragment().getArguments().getString("noMune"));
	}

	@Test
	public void termsOpenTheirPageAndRemarksShow() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_mortgageCell);
		waitUntil(() -> find(shell.getSupportFragmentManager(), MortgageDetailFragment.class) != null
				&& title(find(shell.getSupportFragmentManager(), MortgageDetailFragment.class).getView()).equals("HIBOR Mortgage"));
		View detail = find(shell.getSupportFragmentManager(), MortgageDetailFragment.class).getView();
		ViewGroup links = (ViewGroup) detail.findViewById(R.id.tablet_item_message_cell_aLinkTxt);
		// Down time and event time both take the current uptime, so the event agrees with the main
		// clock.
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP is dispatched to the first link, and that alone must open its terms
		// popup.
		links.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		WebView page = (WebView) PopupUtils.popupWindow.getContentView().findViewById(R.id.ItemPopup_TNCWebView);
		assertEquals("https://apps.finance-portal.example/mbapp/terms/mortgage_detail_term_1_en.html",
				shadowOf(page).getLastLoadedUrl());
		PopupUtils.dismissPopup();

		click(detail.findViewById(R.id.tablet_item_message_cell_remarksTxt));
		View remarks = PopupUtils.popupWindow.getContentView();
		assertEquals(shell.getString(R.string.common_detai_remark), text(remarks, R.id.ItemPopup_webViewTitle));
		// The remarks are loaded as HTML data with a base URL rather than as a URL, so the
		// shadow's recorded data is searched for the text.
		assertTrue(shadowOf((WebView) remarks.findViewById(R.id.ItemPopup_TNCWebView)).getLastLoadDataWithBaseURL().data
				.contains("Subject to approval."));
		PopupUtils.dismissPopup();
	}

	private void pick(TabletMainActivity shell, int position) {
		// The section's top fragment must be a DetailedListFragment, or this cast throws.
		ListView list = ((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList();
		list.performItemClick(null, position, position);
		idleFor(300);
	}

	private static String title(View detail) {
		return text(detail, R.id.tablet_item_message_cell_titleTxt);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
