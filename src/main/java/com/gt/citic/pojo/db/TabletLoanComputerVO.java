/*
 * Carries loan calculation values as plain doubles: loan amount, repayment period, expected
 * monthly interest rate, handling fee, instalment and total amount. Nothing is checked or derived
 * here. Each field starts at 0.0 and changes only through its setter, so whoever fills the result
 * fields must set them explicitly.
 */
package com.gt.citic.pojo.db;

import com.gt.citic.pojo.VO;

public class TabletLoanComputerVO extends VO{
	
	private double loanAmount;

	
	private double repaymentPeriod;

	
	/**
	 * Named as a monthly rate, unlike the annual rate in TabletMortgageComputerVO. The value is
	 * stored as given, with no scaling.
	 */
	private double expectedMonthInterestRate;
	
	private double handlingFeeNum;
	
	private double instalment;
	
	private double totalAmount;

	public double getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(double loanAmount) {
		this.loanAmount = loanAmount;
	}

	public double getRepaymentPeriod() {
		return repaymentPeriod;
	}

	public void setRepaymentPeriod(double repaymentPeriod) {
		this.repaymentPeriod = repaymentPeriod;
	}

	public double getExpectedMonthInterestRate() {
		return expectedMonthInterestRate;
	}

	public void setExpectedMonthInterestRate(double expectedMonthInterestRate) {
		this.expectedMonthInterestRate = expectedMonthInterestRate;
	}

	public double getHandlingFeeNum() {
		return handlingFeeNum;
	}

	public void setHandlingFeeNum(double handlingFeeNum) {
		this.handlingFeeNum = handlingFeeNum;
	}

	public double getInstalment() {
		return instalment;
	}

	public void setInstalment(double instalment) {
		this.instalment = instalment;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

}
