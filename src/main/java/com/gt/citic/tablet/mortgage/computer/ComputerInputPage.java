/*
 * Input pane of the two mortgage calculators, which MortgagePage pairs with ComputerResultPage. It
 * reads the row item from the "mortgage" argument, and bindCell uses the item's title to pick the
 * amount label and the preference file that keeps the three inputs, then restores them into the
 * cell. On calculate it parses the three fields, runs the matching ScreenUtils calculation and
 * passes the result to the callback set with setEndListener. onDestroyView writes the current
 * field texts back to the same preference file, which MortgagePage empties on a fresh open.
 */
package com.gt.citic.tablet.mortgage.computer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig.InputMode;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletMortgageComputerVO;
import com.gt.citic.pojo.db.TabletMortgageVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemComputerDetailedCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

/**
 * 按揭计算器 -- 输入
 */
public class ComputerInputPage extends BaseTabletFragment {
	
	private TabletItemComputerDetailedCell detailCell;
	private ProgressBar                 progressBar;
	/**
	 * Row item from MortgagePage; its title selects which calculation runs.
	 */
	private TabletMortgageVO              mortgage;
	/**
	 * Set by setEndListener; with none set, pressing calculate does nothing.
	 */
	private ResultCallback               callback;
	private String title, storageKey, loanMount, repaymentPeriod, annualInterestRate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (getArguments() != null) {
			// bindCell reads mortgage without a check, so the "mortgage" argument must be set
			// before this view is created.
			mortgage = (TabletMortgageVO)getArguments().getSerializable("mortgage");
		}
		View v = inflater.inflate(R.layout.tablet_page_computer, null);
		detailCell = (TabletItemComputerDetailedCell)v.findViewById(R.id.tablet_page_computer_mTabletItemComputerDetailedCell);
		progressBar = (ProgressBar)v.findViewById(R.id.tablet_page_computer_contentPb);
		detailCell.setVisibility(View.VISIBLE);
		bindCell();
		return v;
	}
	
	private void bindCell() {
		title = mortgage.getTitle();
		detailCell.setTitle(title);
		String loan_mount = null;
		// The monthly repayment calculator takes a loan amount and uses LOAN_MOUNT; the max
		// affordable loan calculator takes a monthly repayment and uses REPAYMENT_AMOUNT.
		if (title.equals(getString(R.string.mortgage_calculate_monthly_repayment_amount))) {
			loan_mount = getString(R.string.mortgage_Loan_mount);
			storageKey = "LOAN_MOUNT";
		} else if (title.equals(getString(R.string.mortgage_calculate_maximun_affordable_loan_amount))) {
			loan_mount = getString(R.string.mortgage_monthly_repayment_amount);
			storageKey = "REPAYMENT_AMOUNT";
		}
		SharedPreferences preferences = getActivity().getSharedPreferences(storageKey, Context.MODE_PRIVATE);
		// Missing keys default to empty text, the same value MortgagePage writes when it clears
		// them.
		loanMount = preferences.getString("loanMount", "");
		repaymentPeriod = preferences.getString("repaymentPeriod", "");
		annualInterestRate = preferences.getString("annualInterestRate", "");
		detailCell.getLoanMountEdTxt().setText(loanMount);
		detailCell.getRepaymentPeriodEdTxt().setText(repaymentPeriod);
		detailCell.getAnnualInterestRateEdTxt().setText(annualInterestRate);
		detailCell.setLoanMount(loan_mount);
		
		// edit view listener
		detailCell.setEdTxtListener(new TabletItemComputerDetailedCell.EditTextListener() {
			@Override
			public void onRepaymentPeriodFocus(EditText edTxt) {
				PopupUtils.showSelectorPopup(getMainActivity(), edTxt, InputMode.ISDEFAULT, null);
			}
			@Override
			public void onLoanMountFocus(EditText edTxt) {
				PopupUtils.showSelectorPopup(getMainActivity(), edTxt, InputMode.ISNUM, null);
			}
			@Override
			public void onRateFocus(EditText edTxt) {
				PopupUtils.showSelectorPopup(getMainActivity(), edTxt, InputMode.ISPERCENTAGE, null);
			}
		});
		
		// calculate listener
		detailCell.setCalculateListener(new TabletItemComputerDetailedCell.CalculateListener() {
			@Override
			public void onCalculate() {
				if (callback != null) {
					// Only the amount field has commas stripped, so "1,200,000" becomes 1200000.0.
					// Double.valueOf throws NumberFormatException for empty or non-numeric text,
					// so all three fields need a number here.
					double loanMount      = Double.valueOf(detailCell.getLoanMountEdTxt().getText().toString().replaceAll(",", ""));
					double repaymentPeriod = Double.valueOf(detailCell.getRepaymentPeriodEdTxt().getText().toString());
					double annualInterestRate = Double.valueOf(detailCell.getAnnualInterestRateEdTxt().getText().toString());
					if (mortgage.getTitle().equals(getString(R.string.mortgage_calculate_monthly_repayment_amount))) {
						AnalyticsManager.getInstance().trackEvent("Mortgage/Monthly repayment amount calculator", "Calculate" + getMainActivity().getLanguageTag(), null);
						// The monthly result gets the three inputs copied onto it; the max
						// affordable result is passed on as returned.
						TabletMortgageComputerVO result = ScreenUtils.calculateMonthlyRepayment(loanMount, repaymentPeriod, annualInterestRate);
						result.setLoanAmount(loanMount);
						result.setRepaymentPeriod(repaymentPeriod);
						result.setExpectedAnnualInterestRate(annualInterestRate);
						callback.onResult(result);
					} else if (mortgage.getTitle().equals(getString(R.string.mortgage_calculate_maximun_affordable_loan_amount))) {
						AnalyticsManager.getInstance().trackEvent("Mortgage/Max.affordable loan amount calculator", "Calculate" + getMainActivity().getLanguageTag(), null);
						callback.onResult(ScreenUtils.calculateMaxAffordableLoan(loanMount, repaymentPeriod, annualInterestRate));
					}
				}
			}
		});
	}
	
	@Override
	protected void onTransition(Language from, Language to) {
		
	}
	
	/**
	 * Receives each calculation result; onDestroyView clears it.
	 */
	public void setEndListener(ResultCallback listener) {
		this.callback = listener;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The texts are read before detailCell is nulled below and saved as typed, commas
		// included, for bindCell to restore.
		loanMount = detailCell.getLoanMountEdTxt().getText().toString();
		repaymentPeriod = detailCell.getRepaymentPeriodEdTxt().getText().toString();
		annualInterestRate = detailCell.getAnnualInterestRateEdTxt().getText().toString();
		SharedPreferences preferences = getActivity().getSharedPreferences(storageKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("loanMount", loanMount);
		editor.putString("repaymentPeriod", repaymentPeriod);
		editor.putString("annualInterestRate", annualInterestRate);
		// commit writes synchronously, so the values are stored before a later bindCell reads
		// them.
		editor.commit();
		mortgage = null;
		detailCell = null;
		progressBar = null;
		callback = null;
	}
	
	public interface ResultCallback {
		public void onResult(TabletMortgageComputerVO cVO);
	}
}
