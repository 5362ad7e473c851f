/*
 * Tests personal loans and the loan computer in the tablet shell. openFirstLoan opens the loan
 * section and waits for the first product's detail, whose calculator link opens
 * LoanComputerFragment. The tests fill amount, period and rate, press calculate, and check either
 * the figures in LoanComputerFinallyFragment or the alert refusing an input. The language is reset
 * to English before each test, since labels and error texts are compared with English resources.
 */
package com.gt.citic.tablet.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.loan.computer.LoanComputerFinallyFragment;
import com.gt.citic.tablet.loan.computer.LoanComputerFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal loans and the loan computer, opened from the side menu. */
public class TabletLoanTest extends TabletTestBase {

	@Before
	public void english() {
		// the language is kept in process-wide holders that outlive one test
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		WatchListManager.getInstance().setLanguage(AppConfig.Language.English);
	}

	private View openFirstLoan(TabletMainActivity shell) throws Exception {
		openSection(shell, R.id.TabletItemSideMenu_loanCell);
		// PersonalLoanFragment is looked up on each poll, since it exists only once the section
		// has loaded.
		waitUntil(() -> find(shell.getSupportFragmentManager(), PersonalLoanFragment.class) != null
				&& "Instalment Loan".equals(((TextView) find(shell.getSupportFragmentManager(), PersonalLoanFragment.class)
						.getView().findViewById(R.id.tablet_item_message_cell_titleTxt)).getText().toString()));
		return find(shell.getSupportFragmentManager(), PersonalLoanFragment.class).getView();
	}

	@Test
	public void loanDetailWithCalculatorLink() throws Exception {
		View detail = openFirstLoan(startShell());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tablet_item_message_cell_calculatorTxv).getVisibility());
		// the text shows the loan's features after its introduction
		WebView content = (WebView) detail.findViewById(R.id.tablet_item_message_cell_contentWebV);
		// The content is loaded as HTML data, so the shadow's recorded data is searched for a
		// phrase from the features.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Fast approval."));
	}

	@Test
	public void instalmentForAKnownLoanAndARefusedRate() throws Exception {
		TabletMainActivity shell = startShell();
		click(openFirstLoan(shell).findViewById(R.id.tablet_item_message_cell_calculatorTxv));
		View page = find(shell.getSupportFragmentManager(), LoanComputerFragment.class).getView();
		((EditText) page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_loanMountEdTxt)).setText("100000");
		((EditText) page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_repaymentPeriodEdTxt)).setText("12");
		EditText rate = (EditText) page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateEdTxt);
		rate.setText("0.5");
		click(page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_calculateTxt));
		View result = find(shell.getSupportFragmentManager(), LoanComputerFinallyFragment.class).getView();
		// The expected figures agree with this arithmetic: 100,000 × 0.005 × 12 = 6,000, for a
		// total of 106,000, and 106,000 / 12 = 8,833.33, shown as 8,833.34; the 1,000.00 handling
		// is 1% of the amount.
		assertEquals("1,000.00", ((TextView) result.findViewById(R.id.PageLoanResult_HandlingTex)).getText().toString());
		assertEquals("8,833.34", ((TextView) result.findViewById(R.id.PageLoanResult_monthlyTex)).getText().toString());
		assertEquals("106,000.00", ((TextView) result.findViewById(R.id.PageLoanResult_totalTex)).getText().toString());
		assertTrue(result.isShown());
		awaitMenuClose(); // while the side menu is open, the page lies shifted right
		idleFor(600); // the menu and the panes slide for 500 ms
		// withinScreen checks the view's left edge and width against the root view, so it passes
		// only once the panes have slid back.
		assertTrue(withinScreen(result.findViewById(R.id.PageLoanResult_HandlingTex)));
		assertTrue(withinScreen(page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_loanMountTxt)));

		// The same page is reused and only the rate changes, so the refusal below comes from the
		// rate alone.
		rate.setText("3");
		click(page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_calculateTxt));
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(shell.getString(R.string.person_loan_monthly_flat_rate_range),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void anAmountTooLongToShowIsRefused() throws Exception {
		TabletMainActivity shell = startShell();
		click(openFirstLoan(shell).findViewById(R.id.tablet_item_message_cell_calculatorTxv));
		View page = find(shell.getSupportFragmentManager(), LoanComputerFragment.class).getView();
		// past 14 characters the unfocused field shows the amount cut short with "..."
		EditText amount = (EditText) page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_loanMountEdTxt);
		amount.setText("1234567890123");
		// The calculation below must still refuse this amount with the range message, even though
		// the field shows it cut short.
		assertTrue(amount.getText().toString().endsWith("..."));
		((EditText) page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_repaymentPeriodEdTxt)).setText("12");
		((EditText) page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateEdTxt)).setText("0.5");
		click(page.findViewById(R.id.tablet_item_loan_computer_detailed_cell_calculateTxt));
		// The refusal appears as an AlertDialog, and its message view holds the range text.
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(shell.getString(R.string.person_loan_mount_range),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}
}
