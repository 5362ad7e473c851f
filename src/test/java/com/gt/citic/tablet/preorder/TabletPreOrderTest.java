/*
 * Robolectric test of the tablet pre-order section. It opens the section from the side menu, picks
 * the cashier-order entry and submits its form twice. The first submit has a currency but no code,
 * so an alert must appear and no activity may start. With 500 in the code field, the second submit
 * must start WebActivity with a URL carrying service, currency and amount. English is set before
 * the test so the expected alert text matches.
 */
package com.gt.citic.tablet.preorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.base.preorder.PreOrderFragment;
import com.gt.citic.tablet.preorder.cashier.CashierOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pre-order, opened from the side menu. */
public class TabletPreOrderTest extends TabletTestBase {

	@Before
	public void english() {
		// the language is kept in process-wide holders that outlive one test
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		WatchListManager.getInstance().setLanguage(AppConfig.Language.English);
	}

	@Test
	public void cashierOrderSubmitsTheChosenCurrencyAndCode() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_orderCell);
		// The list is polled until the four pre-order types are loaded; position 2 is the cashier
		// order.
		ListView types = find(shell.getSupportFragmentManager(), PreOrderFragment.class).getSelectionList();
		waitUntil(() -> types.getCount() == 4);
		types.performItemClick(null, 2, 2);
		idleFor(300);
		View page = find(shell.getSupportFragmentManager(), CashierOrderFragment.class).getView();
		ListView ccys = (ListView) page.findViewById(R.id.tablet_item_rate_country_cell_messageLv);
		// The currency list fills after the page appears, so both entries must be present before
		// one is picked.
		waitUntil(() -> ccys.getCount() == 2);

		// The flag row opens the currency list; item 1 is the currency that appears as USD in the
		// submitted URL.
		click(page.findViewById(R.id.tablet_item_pre_order_flagRl));
		ccys.performItemClick(null, 1, 1);
		click(page.findViewById(R.id.tablet_item_pre_order_submitBtnTxt));
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(shell.getString(R.string.tips_pre_order_form_complete),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// With nothing started, the queue of started activities stays empty, so the intent popped
		// below is the valid submit's.
		assertNull(shadowOf(shell).getNextStartedActivity());

		((EditText) page.findViewById(R.id.tablet_item_pre_order_codeEdTxt)).setText("500");
		click(page.findViewById(R.id.tablet_item_pre_order_submitBtnTxt));
		// peekNextStartedActivity waits without consuming, leaving the intent queued for the pop
		// that follows.
		waitUntil(() -> shadowOf(shell).peekNextStartedActivity() != null);
		Intent started = shadowOf(shell).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		// The URL is the failure message, so a mismatch prints what was built; the trailing
		// ampersand requires more parameters after the amount.
		assertTrue(started.getStringExtra("WEDVIEWURL_KEY"), started.getStringExtra("WEDVIEWURL_KEY").contains("service=CASOR&ccy=USD&amount=500&"));
	}
}
