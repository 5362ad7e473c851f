/*
 * Opens the mortgage page from the home carousel and checks the product list, both calculators and
 * the valuation web page. fill enters an amount, a 12-month period and a 12% annual rate, and type
 * marks each field as the activity's current focus as a tap would. unfocus removes all focus to
 * cover the case where no field is focused. Results are read from the calculator views straight
 * after the calculate tap, with no waiting.
 */
package com.gt.citic.mortgage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.api.ApiManager;
import com.gt.citic.mortgage.product.ProductDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import lib.gt.page.PageManager;

/** Mortgage from the home menu: a product's detail, the monthly repayment calculator, the valuation page. */
public class PhoneMortgageTest extends PhoneTestBase {

	private View openMortgage(TabActivity activity) throws Exception {
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		// Child index 3 is the mortgage entry of the home carousel.
		click(carousel.getChildAt(3));
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof MortgageFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		return PageManager.getInstance().getCurrentFragment().getView();
	}

	/** Focuses the field as a tap would (the calculator hides the keyboard of the focused view) and types. */
	private static void type(TabActivity activity, EditText field, String text) {
		field.requestFocus();
		// Both calls are made so that the view requestFocus chose is also the one the activity
		// reports as focused, which the calculator uses when it hides the keyboard.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	@Test
	public void productListOpensItsDetail() throws Exception {
		TabActivity activity = startHome();
		View page = openMortgage(activity);
		final AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.PageMortgageProduct_listView);
		// Two entries are expected, and position 1 opens the second product, whose detail title is
		// then checked.
		waitUntil(() -> list.getCount() == 2);
		list.performItemClick(null, 1, 1);
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof ProductDetailFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		View detail = PageManager.getInstance().getCurrentFragment().getView();
		assertEquals("Prime Rate Mortgage", ((TextView) detail.findViewById(R.id.page_base_fragment_title)).getText().toString());
	}

	@Test
	public void monthlyRepaymentAndOutOfRangeAmount() throws Exception {
		TabActivity activity = startHome();
		View page = openMortgage(activity);
		click(page.findViewById(R.id.Mortgage_calculatorsTab));
		// include1 holds the monthly-repayment calculator and include2 the maximum-loan one; both
		// are looked up through the activity.
		View monthly = activity.findViewById(R.id.include1);
		fill(activity, monthly, R.id.PageMortgageCalculatorsLoanAmount_edittext, "100000");
		click(monthly.findViewById(R.id.monthlyPageMortgageCalculatorsCalculate_textview));
		// 100,000 at 12% a year over 12 months: 8,884.88 a month
		assertEquals("8,884.88", ((TextView) monthly.findViewById(R.id.resultRow1ForMonth)).getText().toString());
		assertEquals("12", ((TextView) monthly.findViewById(R.id.resultRow2ForMonth)).getText().toString());

		// An amount of 1,000,000,000 is outside the accepted range, so the calculate tap shows the
		// first monthly error message instead of a result.
		type(activity, (EditText) monthly.findViewById(R.id.PageMortgageCalculatorsLoanAmount_edittext), "1000000000");
		click(monthly.findViewById(R.id.monthlyPageMortgageCalculatorsCalculate_textview));
		assertEquals(activity.getString(R.string.mortgage_calculate_monthly_error_msg0),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void maximumAffordableLoan() throws Exception {
		TabActivity activity = startHome();
		View page = openMortgage(activity);
		click(page.findViewById(R.id.Mortgage_calculatorsTab));
		click(activity.findViewById(R.id.Mortgage_calculateMaximumAffordableLoanAmountTab));
		View max = activity.findViewById(R.id.include2);
		fill(activity, max, R.id.PageMortgageCalculatorsMonthyRepaymentAmount_edittext, "1000");
		// Reverses the monthly formula: 1,000 × (1 − 1.01^−12) / 0.01 ≈ 11,255.077, and the shown
		// value drops the third decimal instead of rounding it.
		click(max.findViewById(R.id.maxPageMortgageCalculatorsCalculate_textview));
		// 1,000 a month at 12% a year over 12 months: 11,255.0771 is cut to 11,255.07
		assertEquals("11,255.07", ((TextView) max.findViewById(R.id.PageMortgageCalculatorsResult_textview)).getText().toString());
	}

	@Test
	public void calculatorsWorkWithNoFieldFocused() throws Exception {
		TabActivity activity = startHome();
		View page = openMortgage(activity);
		click(page.findViewById(R.id.Mortgage_calculatorsTab));
		View monthly = activity.findViewById(R.id.include1);
		fill(activity, monthly, R.id.PageMortgageCalculatorsLoanAmount_edittext, "100000");
		// Clearing focus before calculating covers the case where the activity reports no focused
		// view; the results must match the focused case.
		unfocus(activity);
		click(monthly.findViewById(R.id.monthlyPageMortgageCalculatorsCalculate_textview));
		assertEquals("8,884.88", ((TextView) monthly.findViewById(R.id.resultRow1ForMonth)).getText().toString());

		click(activity.findViewById(R.id.Mortgage_calculateMaximumAffordableLoanAmountTab));
		View max = activity.findViewById(R.id.include2);
		fill(activity, max, R.id.PageMortgageCalculatorsMonthyRepaymentAmount_edittext, "1000");
		unfocus(activity);
		click(max.findViewById(R.id.maxPageMortgageCalculatorsCalculate_textview));
		assertEquals("11,255.07", ((TextView) max.findViewById(R.id.PageMortgageCalculatorsResult_textview)).getText().toString());
	}

	/** Types the amount, then 12 months and 12% a year, into a calculator. */
	private static void fill(TabActivity activity, View calculator, int amountField, String amount) {
		type(activity, (EditText) calculator.findViewById(amountField), amount);
		type(activity, (EditText) calculator.findViewById(R.id.PageMortgageCalculatorsRepaymentPeriod_edittext), "12");
		type(activity, (EditText) calculator.findViewById(R.id.PageMortgageCalculatorsExpectedAnnualInterestRate_edittext), "12");
	}

	/** Leaves no view focused, as when the focused field is hidden or the user has closed the keyboard. */
	private static void unfocus(TabActivity activity) {
		// Clears focus on the view itself and sets the shadow's record to null, so the view and
		// getCurrentFocus agree that nothing is focused.
		if (activity.getCurrentFocus() != null) {
			activity.getCurrentFocus().clearFocus();
		}
		shadowOf(activity).setCurrentFocus(null);
	}

	@Test
	public void valuationPageLoadsTheEvaluationUrl() throws Exception {
		TabActivity activity = startHome();
		View page = openMortgage(activity);
		click(page.findViewById(R.id.Mortgage_valuationTab));
		WebView web = (WebView) activity.findViewById(R.id.valuation_webview);
		// The expected URL comes from ApiManager rather than a literal, so the check follows
		// whatever evaluation address the app is configured with.
		assertEquals(ApiManager.getInstance().getEvaluationUrl(), shadowOf(web).getLastLoadedUrl());
	}
}
