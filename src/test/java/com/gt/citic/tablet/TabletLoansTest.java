package com.gt.citic.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.api.ApiManager;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.loan.PersonalLoanFragment;
import com.gt.citic.tablet.loan.computer.LoanComputerFinallyFragment;
import com.gt.citic.tablet.loan.computer.LoanComputerFragment;
import com.gt.citic.tablet.mortgage.computer.ComputerInputPage;
import com.gt.citic.tablet.mortgage.computer.ComputerResultPage;
import com.gt.citic.tablet.mortgage.detail.MortgageDetailFragment;
import com.gt.citic.tablet.mortgage.valuation.MortgageValuationFragment;
import com.gt.citic.tablet.preorder.cashier.CashierOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal loans, the two calculators, mortgages, the valuation page and the pre-order forms. */
public class TabletLoansTest extends TabletTestBase {

	@Test
	public void loanDetail() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_loanCell);
		waitUntil(() -> find(shell.getSupportFragmentManager(), PersonalLoanFragment.class) != null
				&& "Instalment Loan".equals(text(find(shell.getSupportFragmentManager(), PersonalLoanFragment.class).getView(),
						R.id.tablet_item_message_cell_titleTxt)));
	}

	@Test
	public void instalmentForKnownLoanAndRefusedRate() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_loanCell);
		waitUntil(() -> find(shell.getSupportFragmentManager(), PersonalLoanFragment.class) != null);
		click(find(shell.getSupportFragmentManager(), PersonalLoanFragment.class).getView()
				.findViewById(R.id.tablet_item_message_cell_calculatorTxv));
		idleFor(500);
		View form = find(shell.getSupportFragmentManager(), LoanComputerFragment.class).getView();
		fill(form, R.id.tablet_item_loan_computer_detailed_cell_loanMountEdTxt, "100000");
		fill(form, R.id.tablet_item_loan_computer_detailed_cell_repaymentPeriodEdTxt, "12");
		fill(form, R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateEdTxt, "3");
		click(form.findViewById(R.id.tablet_item_loan_computer_detailed_cell_calculateTxt));
		assertEquals(shell.getString(R.string.person_loan_monthly_flat_rate_range), lastAlert());

		fill(form, R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateEdTxt, "0.5");
		click(form.findViewById(R.id.tablet_item_loan_computer_detailed_cell_calculateTxt));
		idleFor(600);
		View result = find(shell.getSupportFragmentManager(), LoanComputerFinallyFragment.class).getView();
		assertEquals("1,000.00", text(result, R.id.PageLoanResult_HandlingTex));
		assertEquals("8,833.34", text(result, R.id.PageLoanResult_monthlyTex));
		assertEquals("106,000.00", text(result, R.id.PageLoanResult_totalTex));
	}

	@Test
	public void mortgageDetail() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_mortgageCell);
		waitUntil(() -> find(shell.getSupportFragmentManager(), MortgageDetailFragment.class) != null
				&& "HIBOR Mortgage".equals(text(find(shell.getSupportFragmentManager(), MortgageDetailFragment.class).getView(),
						R.id.tablet_item_message_cell_titleTxt)));
	}

	@Test
	public void monthlyRepaymentForKnownLoanAndRefusedAmount() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_mortgageCell);
		pick(shell, 2);
		View form = find(shell.getSupportFragmentManager(), ComputerInputPage.class).getView();
		fill(form, R.id.tablet_item_computer_detailed_cell_loanMountEdTxt, "0");
		fill(form, R.id.tablet_item_computer_detailed_cell_repaymentPeriodEdTxt, "240");
		fill(form, R.id.tablet_item_computer_detailed_cell_annualInterestRateEdTxt, "2.5");
		click(form.findViewById(R.id.tablet_item_computer_detailed_cell_calculateTxt));
		assertEquals(shell.getString(R.string.mortgage_calculate_monthly_error_msg0), lastAlert());

		fill(form, R.id.tablet_item_computer_detailed_cell_loanMountEdTxt, "1000000");
		click(form.findViewById(R.id.tablet_item_computer_detailed_cell_calculateTxt));
		idleFor(600);
		ListView rows = (ListView) find(shell.getSupportFragmentManager(), ComputerResultPage.class).getView()
				.findViewById(R.id.tablet_item_computer_finally_cell_resultLv);
		View instalment = rows.getAdapter().getView(1, null, rows);
		assertEquals("5,299.03", text(instalment, R.id.tablet_item_computer_finally_derailed_cell_fristPriceTxt));
	}

	@Test
	public void valuationPageLoadsEvaluationUrl() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_mortgageCell);
		pick(shell, 4);
		WebView page = (WebView) find(shell.getSupportFragmentManager(), MortgageValuationFragment.class).getView()
				.findViewById(R.id.tablet_item_mortgage_valuation_cell_webview);
		assertEquals(ApiManager.getInstance().getEvaluationUrl(), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void preOrderSubmitUrlHoldsChosenCurrencyAndCodeAndEmptyCodeAlerts() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_orderCell);
		pick(shell, 2);
		waitUntil(() -> find(shell.getSupportFragmentManager(), CashierOrderFragment.class) != null);
		View form = find(shell.getSupportFragmentManager(), CashierOrderFragment.class).getView();
		ListView currencies = (ListView) form.findViewById(R.id.tablet_item_rate_country_cell_messageLv);
		waitUntil(() -> currencies.getAdapter() != null && currencies.getAdapter().getCount() == 2);
		click(form.findViewById(R.id.tablet_item_pre_order_flagRl));
		currencies.performItemClick(null, 1, 1);

		click(form.findViewById(R.id.tablet_item_pre_order_submitBtnTxt));
		assertEquals(shell.getString(R.string.tips_pre_order_form_complete), lastAlert());

		fill(form, R.id.tablet_item_pre_order_codeEdTxt, "5000");
		click(form.findViewById(R.id.tablet_item_pre_order_submitBtnTxt));
		Intent[] web = new Intent[1];
		waitUntil(() -> (web[0] = shadowOf(shell).getNextStartedActivity()) != null);
		String url = web[0].getStringExtra("WEDVIEWURL_KEY");
		assertTrue(url, url.contains("USD") && url.contains("5000"));
	}

	private void pick(TabletMainActivity shell, int position) throws Exception {
		waitUntil(() -> ((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList().getAdapter() != null);
		((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList().performItemClick(null, position, position);
		idleFor(500);
	}

	private static void fill(View form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String lastAlert() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return shadowOf(dialog).getMessage().toString();
	}
}
