/*
 * One row of mortgage calculator results: a label and two values, the first for the monthly plan
 * and the second for the bi-weekly plan. bind picks which pair of result fields to show by
 * comparing the label with the row strings in resources. formatAmount turns doubles into grouped
 * text with two decimals. A row can also be highlighted with a background drawable.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletMortgageComputerVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import lib.gt.view.OhTextView;

public class MortgageResultCell extends LinearLayout {
    private OhTextView title;
    private OhTextView firstPrice, secondPrice;
    private LinearLayout contentLayout;

    public MortgageResultCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.tablet_item_computer_finally_derailed_cell, this);
        title = (OhTextView) view
                .findViewById(R.id.tablet_item_computer_finally_derailed_cell_titleTxt);
        firstPrice = (OhTextView) view
                .findViewById(R.id.tablet_item_computer_finally_derailed_cell_fristPriceTxt);
        secondPrice = (OhTextView) view
                .findViewById(R.id.tablet_item_computer_finally_derailed_cell_secondPriceTxt);
        contentLayout = (LinearLayout) view
                .findViewById(R.id.tablet_item_computer_finally_derailed_cell_Ll);
    }

    /**
     * The label is always set. The values change only when resultData is non-null and the label
     * exactly matches one of the six resource strings; otherwise both values keep what this cell
     * showed before. Matching uses the current locale's resources, so the caller must pass the
     * label from the same strings.
     */
    public void bind(String title,TabletMortgageComputerVO resultData){
        this.title.setText(title);
        if (resultData!= null) {
            if (title.equals(getContext().getResources().getString(R.string.mortgage_calculate_row1))) {
                setFristPrice(formatAmount(resultData.getResultMonthlyInstallmentAmount()));
                setSecondPrice(formatAmount(resultData.getResultBiWeeklyInstallmentAmount()));
            } else if (title.equals(getContext().getResources().getString(R.string.mortgage_calculate_row2))) {
                // The monthly count is cast to int, which truncates, so 239.7 shows as 239. The
                // bi-weekly count goes through formatAmount and keeps two decimals.
                setFristPrice((int) resultData.getResultMonthlyActualNumberOfInstallments() + "");
                setSecondPrice(formatAmount(resultData.getResultBiWeeklyActualNumberOfInstallments()));
            } else if (title.equals(getContext().getResources().getString(R.string.mortgage_calculate_row3))) {
                setFristPrice((int) resultData.getResultMonthlyEffectiveRepaymentPeriodMonths() + "");
                setSecondPrice(formatAmount(resultData.getResultBiWeeklyEffectiveRepaymentPeriodMonths()));
            } else if (title.equals(getContext().getResources().getString(R.string.mortgage_calculate_row4))) {
                setFristPrice(formatAmount(resultData.getResultMonthlyEffectiveRepaymentPeriodYears()));
                setSecondPrice(formatAmount(resultData.getResultBiWeeklyEffectiveRepaymentPeriodYears()));
            } else if (title.equals(getContext().getResources().getString(R.string.mortgage_calculate_row5))) {
                setFristPrice(formatAmount(resultData.getResultMonthlyTotalInterestPaid()));
                setSecondPrice(formatAmount(resultData.getResultBiWeeklyTotalInterestPaid()));
            }else if(title.equals(getContext().getResources().getString(R.string.mortgage_Loan_mount))){
                // For the loan amount row, the first column is set to blank spaces and the second
                // shows resultData's maximum amount text as it is.
                setFristPrice("  ");
                setSecondPrice(resultData.getMaxCalculate());
            }
        }
    }

	public void setFristPrice(String price) {
		firstPrice.setText(price);
	}

	public void setSecondPrice(String price) {
		secondPrice.setText(price);
	}
    /**
     * Double.compare treats NaN as equal to NaN, so a NaN input returns "0". Any other value is
     * grouped by thousands with exactly two decimals, using the default locale's separators; for
     * example, 1234567.891 gives "1,234,567.89".
     */
    public static String formatAmount(double amount) {
        if (Double.compare(amount, Double.NaN) != 0)
            return new DecimalFormat("###,##0.00").format(new BigDecimal(amount));
        else
        return "0";
    }
	/**
	 * Passing false clears the background with resource 0 rather than restoring an earlier
	 * drawable.
	 */
	public void setContentBackground(boolean isSelect){
		if(isSelect){
			contentLayout.setBackgroundResource(R.drawable.tablet_stock_data_list);
		} else{
				contentLayout.setBackgroundResource(0);
		}
	}
}
