/*
 * Robolectric tests that open the tablet shell's mortgage section from the side menu and walk
 * three of its five entries: a product detail, the repayment calculator, and the valuation page.
 * Each test starts with openMortgages, which waits for the five entries. pick then clicks an entry
 * by position, and the test looks up the swapped-in fragment through the shell's fragment manager.
 * The calculator test also covers the result list, the schedule popup and the refusal of an
 * oversized loan.
 */
package com.gt.citic.tablet.mortgage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.mortgage.computer.ComputerInputPage;
import com.gt.citic.tablet.mortgage.computer.ComputerResultPage;
import com.gt.citic.tablet.mortgage.detail.MortgageDetailFragment;
import com.gt.citic.tablet.mortgage.valuation.MortgageValuationFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Mortgages, the mortgage computer and the valuation, opened from the side menu. */
public class TabletMortgageTest extends TabletTestBase {

	/**
	 * Runs before every test so that the English texts asserted below hold, whatever an earlier
	 * test left set.
	 */
	@Before
	public void english() {
		// the language is kept in process-wide holders that outlive one test
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		WatchListManager.getInstance().setLanguage(AppConfig.Language.English);
	}

	/**
	 * Returning before all five entries are listed would let pick click a position the list does
	 * not have yet.
	 */
	private TabletMainActivity openMortgages() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_mortgageCell);
		waitUntil(() -> find(shell.getSupportFragmentManager(), MortgagePage.class).getSelectionList().getCount() == 5);
		return shell;
	}

	/**
	 * The 300 ms of looper time let the chosen fragment attach before the caller looks it up.
	 * Positions used here: 1 is the detail, 2 is the calculator, 4 is the valuation.
	 */
	private void pick(TabletMainActivity shell, int position) {
		ListView list = find(shell.getSupportFragmentManager(), MortgagePage.class).getSelectionList();
		list.performItemClick(null, position, position);
		idleFor(300);
	}

	@Test
	public void mortgageDetail() throws Exception {
		TabletMainActivity shell = openMortgages();
		pick(shell, 1);
		// The detail fragment can exist before its title is filled, so the wait requires both the
		// fragment and the expected title text.
		waitUntil(() -> find(shell.getSupportFragmentManager(), MortgageDetailFragment.class) != null
				&& "Prime Rate Mortgage".equals(((TextView) find(shell.getSupportFragmentManager(), MortgageDetailFragment.class)
						.getView().findViewById(R.id.tablet_item_message_cell_titleTxt)).getText().toString()));
	}

	/**
	 * Loan 100000 over 12 months at 12% a year must give 8,884.88 a month, the annuity result:
	 * monthly rate 0.01, 100000 × 0.01 / (1 − 1.01^−12) ≈ 1000 / 0.11255 ≈ 8,884.88. Resubmitting
	 * with a billion as the amount must raise an alert instead.
	 */
	@Test
	public void monthlyRepaymentForAKnownLoanAndARefusedAmount() throws Exception {
		TabletMainActivity shell = openMortgages();
		pick(shell, 2);
		View input = find(shell.getSupportFragmentManager(), ComputerInputPage.class).getView();
		EditText amount = (EditText) input.findViewById(R.id.tablet_item_computer_detailed_cell_loanMountEdTxt);
		amount.setText("100000");
		((EditText) input.findViewById(R.id.tablet_item_computer_detailed_cell_repaymentPeriodEdTxt)).setText("12");
		((EditText) input.findViewById(R.id.tablet_item_computer_detailed_cell_annualInterestRateEdTxt)).setText("12");
		// The result list is read right after this click without any wait, so the result page must
		// be filled by the time the click returns.
		click(input.findViewById(R.id.tablet_item_computer_detailed_cell_calculateTxt));
		ListView rows = (ListView) find(shell.getSupportFragmentManager(), ComputerResultPage.class).getView()
				.findViewById(R.id.tablet_item_computer_finally_cell_resultLv);
		// The row is built straight from the adapter, so its text can be read before layout has
		// placed any children.
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("8,884.88", ((TextView) first.findViewById(R.id.tablet_item_computer_finally_derailed_cell_fristPriceTxt)).getText().toString());
		awaitMenuClose(); // while the side menu is open, the page lies shifted right
		idleFor(600); // the menu and the panes slide for 500 ms
		// Screen-position checks need the menu and panes to have stopped moving. A result cell and
		// an input label must both lie on screen at once.
		assertTrue(withinScreen(rows.getChildAt(1).findViewById(R.id.tablet_item_computer_finally_derailed_cell_secondPriceTxt)));
		assertTrue(withinScreen(input.findViewById(R.id.tablet_item_computer_detailed_cell_loanMountTxt)));

		// The same field is reused, so the period and rate stay at 12 and 12 and only the amount
		// changes.
		amount.setText("1000000000");
		click(input.findViewById(R.id.tablet_item_computer_detailed_cell_calculateTxt));
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(shell.getString(R.string.mortgage_calculate_monthly_error_msg0),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}

	/**
	 * The schedule popup, opened from the result page, is closed with the back key. The shell's
	 * popup holder, visible while the popup shows, must be gone afterwards.
	 */
	@Test
	public void scheduleClosedByBackHidesTheDimmingHolder() throws Exception {
		TabletMainActivity shell = openMortgages();
		pick(shell, 2);
		View input = find(shell.getSupportFragmentManager(), ComputerInputPage.class).getView();
		((EditText) input.findViewById(R.id.tablet_item_computer_detailed_cell_loanMountEdTxt)).setText("100000");
		((EditText) input.findViewById(R.id.tablet_item_computer_detailed_cell_repaymentPeriodEdTxt)).setText("12");
		((EditText) input.findViewById(R.id.tablet_item_computer_detailed_cell_annualInterestRateEdTxt)).setText("12");
		click(input.findViewById(R.id.tablet_item_computer_detailed_cell_calculateTxt));
		click(find(shell.getSupportFragmentManager(), ComputerResultPage.class).getView()
				.findViewById(R.id.tablet_item_monthlyRepaymentSchedule_textView));
		PopupWindow schedule = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(schedule.isShowing());
		assertEquals(View.VISIBLE, shell.getPopupWindowHolder().getVisibility());
		// the back key closes a focusable popup without its close button
		View popupRoot = schedule.getContentView().getRootView();
		// A popup's decor starts tracking back on the down event and dismisses on the up event, so
		// both halves are sent, in this order.
		popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleFor(100);
		assertFalse(schedule.isShowing());
		assertEquals(View.GONE, shell.getPopupWindowHolder().getVisibility());
	}

	/**
	 * The valuation WebView must have loaded the partner page. The appointment button must start
	 * WebActivity with the booking URL under the extra key WEDVIEWURL_KEY.
	 */
	@Test
	public void valuationPageAndAppointmentLinks() throws Exception {
		TabletMainActivity shell = openMortgages();
		pick(shell, 4);
		View page = find(shell.getSupportFragmentManager(), MortgageValuationFragment.class).getView();
		assertEquals("https://www.e-valuation.com.hk/servlet/partner_iPhone_index?lang=E",
				shadowOf((WebView) page.findViewById(R.id.tablet_item_mortgage_valuation_cell_webview)).getLastLoadedUrl());
		click(page.findViewById(R.id.tablet_item_mortgage_valuation_cell_appointmentTxt));
		Intent started = shadowOf(shell).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://apps.finance-portal.example/mbapp/mortgage/valuation.html?lang=en", started.getStringExtra("WEDVIEWURL_KEY"));
	}
}
