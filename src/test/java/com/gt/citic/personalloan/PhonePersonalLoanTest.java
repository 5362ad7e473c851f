/*
 * Reaches the first personal-loan product through the home carousel, checks its tab buttons, and
 * runs the loan calculator from its detail page. openFirstLoan waits for the loan list fragment,
 * then for two entries, then taps position 0 and waits for the detail fragment, so both tests
 * start on the same detail view. The calculator test enters an amount, a period picked from a
 * popup and a flat monthly rate, then checks the results and the rate-limit alert.
 */
package com.gt.citic.personalloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.loan.calculator.LoanCalculatorFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import lib.gt.page.PageManager;

/** Personal loans from the home menu: a loan's detail with its two tabs, and the loan calculator. */
public class PhonePersonalLoanTest extends PhoneTestBase {

	private View openFirstLoan(TabActivity activity) throws Exception {
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		// Child index 5 is the personal-loan entry of the home carousel.
		click(carousel.getChildAt(5));
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof PersonLoanFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		final AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.PagePersonLoanProduct_listView);
		waitUntil(() -> list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof PersonalLoanProductDetailFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		return PageManager.getInstance().getCurrentFragment().getView();
	}

	@Test
	public void loanDetailShowsIntroductionAndFeatureTabs() throws Exception {
		View detail = openFirstLoan(startHome());
		assertEquals("Instalment Loan", ((TextView) detail.findViewById(R.id.page_base_fragment_title)).getText().toString());
		// Both tab buttons are shown and introduction starts selected; tapping feature moves the
		// selection to it.
		assertTrue(detail.findViewById(R.id.PageCommonContent_introductionButton).isShown());
		assertTrue(detail.findViewById(R.id.PageCommonContent_featureButton).isShown());
		assertTrue(detail.findViewById(R.id.PageCommonContent_introductionButton).isSelected());
		click(detail.findViewById(R.id.PageCommonContent_featureButton));
		assertTrue(detail.findViewById(R.id.PageCommonContent_featureButton).isSelected());
	}

	@Test
	public void calculatorGivesTheInstalmentAndRefusesARateOverTwoPercent() throws Exception {
		TabActivity activity = startHome();
		View detail = openFirstLoan(activity);
		click(detail.findViewById(R.id.PageCommonContent_calculatorTxv));
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof LoanCalculatorFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		View page = PageManager.getInstance().getCurrentFragment().getView();

		EditText amount = (EditText) page.findViewById(R.id.PageLoanCalculatorsLoanAmount_edittext);
		amount.requestFocus();
		amount.setText("100000");
		// The period field opens a picker popup instead of taking typed text. The idle lets the
		// popup appear before it is fetched, and the chosen item takes effect only after done.
		click(page.findViewById(R.id.PageLoanCalculatorsRepaymentPeriod_edittext));
		idleFor(200);
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) picker.findViewById(R.id.item_picker_listView)).performItemClick(null, 1, 1);
		click(picker.findViewById(R.id.item_picker_done_btn));
		EditText rate = (EditText) page.findViewById(R.id.PageLoanCalculatorsExpectedAnnualInterestRate_edittext);
		rate.setText("0.5");
		click(page.findViewById(R.id.PageLoanCalculatorsCalculate_textview));
		// 100,000 over 12 months at 0.5% a month flat: fee 1,000.00, 106,000.00 in all, 8,833.34 a month
		assertEquals("1,000.00", ((TextView) page.findViewById(R.id.PageLoanResult_HandlingTex)).getText().toString());
		// 106,000 / 12 is 8,833.33 recurring but is shown as 8,833.34, so the monthly figure
		// rounds up. The total is principal plus 0.5% × 12 × 100,000 = 6,000 interest, and the
		// 1,000.00 fee is not added to it.
		assertEquals("8,833.34", ((TextView) page.findViewById(R.id.PageLoanResult_monthlyTex)).getText().toString());
		assertEquals("106,000.00", ((TextView) page.findViewById(R.id.PageLoanResult_totalTex)).getText().toString());

		// The same rate field now gets 2.5, above the two-percent flat-rate limit, so the
		// calculate tap shows the range alert instead of results.
		rate.setText("2.5");
		click(page.findViewById(R.id.PageLoanCalculatorsCalculate_textview));
		assertEquals(activity.getString(R.string.person_loan_monthly_flat_rate_range),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
