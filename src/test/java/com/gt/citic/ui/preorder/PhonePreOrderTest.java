/*
 * Robolectric test of the phone pre-order flow reached from the home carousel, whose second tile
 * makes PageManager show PreOrderServiceFragment. With demand draft and the second currency
 * chosen, the form is submitted three times. The first submit has no amount, and the second
 * follows a keypad closed empty. The third follows typing 5000 on the keypad. Only the last loads
 * the pre-order URL into the main WebView, built from the service, currency, amount and current
 * language code.
 */
package com.gt.citic.ui.preorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lib.gt.page.PageManager;

/** Pre-order from the home menu: a filled form opens the submit URL, a missing or empty amount is refused. */
public class PhonePreOrderTest extends PhoneTestBase {

	@Test
	public void filledOrderOpensSubmitUrlAndMissingAmountIsRefused() throws Exception {
		TabActivity activity = startHome();
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		click(carousel.getChildAt(1));
		// Waiting until the page is also resumed ensures its view exists before it is read below.
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof PreOrderServiceFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		View page = PageManager.getInstance().getCurrentFragment().getView();

		click(page.findViewById(R.id.page_preorder_service_demand_draft));
		click(page.findViewById(R.id.page_preorder_service_currency));
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) picker.findViewById(R.id.item_picker_listView)).performItemClick(null, 1, 0);
		click(picker.findViewById(R.id.item_picker_done_btn));

		click(page.findViewById(R.id.page_preorder_service_submit));
		assertEquals(activity.getString(R.string.tips_pre_order_form_complete),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismissing this alert means the later isShowing check can only pass on a new alert from
		// the next submit.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// the keypad closed with nothing typed leaves the amount empty: refused too
		final WebView web = (WebView) activity.findViewById(R.id.page_main_webView);
		click(page.findViewById(R.id.page_preorder_service_amount));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.finishButton));
		click(page.findViewById(R.id.page_preorder_service_submit));
		// A full second of looper time lets any load happen, so a null URL shows the empty amount
		// was refused, not merely pending.
		idleFor(1000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(web).getLastLoadedUrl());

		click(page.findViewById(R.id.page_preorder_service_amount));
		Dialog keypad = ShadowDialog.getLatestDialog();
		// Keys 5 then 000 build the amount 5000.
		click(keypad.findViewById(R.id.btn_5));
		click(keypad.findViewById(R.id.btn_000));
		click(keypad.findViewById(R.id.finishButton));
		click(page.findViewById(R.id.page_preorder_service_submit));

		// The URL is loaded some time after the submit, so it is polled.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// demand draft currencies: USD, CNY, EUR -> the second is CNY
		assertEquals("https://apps.finance-portal.example/mbapp/ebank/preorder.html?service=" + com.gt.citic.AppConfig.ChequeType.DemandDraft
				+ "&ccy=CNY&amount=5000&lang=" + com.gt.citic.api.ApiManager.getInstance().getHkLanguageCode(), shadowOf(web).getLastLoadedUrl());
	}
}
