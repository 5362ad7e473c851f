/*
 * Carries one mortgage calculation. Its inputs are a loan amount, a repayment period, an expected
 * annual interest rate and a maxCalculate string. It also holds two parallel result sets, one for
 * monthly and one for bi-weekly repayment. Each set has an instalment amount, an actual number of
 * instalments, an effective repayment period in months and in years, and the total interest paid.
 * Nothing is computed or validated here. Every setter stores its argument unchanged, numeric
 * fields start at 0.0, and maxCalculate starts as null.
 */
package com.gt.citic.pojo.db;

import com.gt.citic.pojo.VO;

public class TabletMortgageComputerVO extends VO{
	
	/**
	 * Setting an input field does not clear or recompute any result field, so earlier results
	 * remain until they are set again.
	 */
	private double loanAmount;
	
	private double repaymentPeriod;
	
	private double expectedAnnualInterestRate;
	
	/**
	 * The only String field, null until setMaxCalculate is called, and its text is stored as
	 * given.
	 */
	private String maxCalculate;
	
	/**
	 * The monthly and bi-weekly instalment amounts are declared side by side. The other four
	 * results of each schedule follow in two blocks, monthly first.
	 */
	private double resultMonthlyInstallmentAmount ;

	private double resultBiWeeklyInstallmentAmount;

	/**
	 * Instalment counts are stored as doubles, so a fractional count is kept as given rather than
	 * rounded.
	 */
	private double resultMonthlyActualNumberOfInstallments;
	
	/**
	 * Months and years are separate fields with no link between them, so a caller must keep them
	 * consistent. For example, 18 months pairs with 1.5 years.
	 */
	private double resultMonthlyEffectiveRepaymentPeriodMonths;

	private double resultMonthlyEffectiveRepaymentPeriodYears;
	
	private double resultMonthlyTotalInterestPaid;
	
	private double resultBiWeeklyActualNumberOfInstallments;
	
	private double resultBiWeeklyEffectiveRepaymentPeriodMonths;
	
	private double resultBiWeeklyEffectiveRepaymentPeriodYears;
	
	private double resultBiWeeklyTotalInterestPaid;
	

	/**
	 * The getter and setter pairs below are plain field access. Their order does not follow the
	 * field declaration order.
	 */
	public double getResultMonthlyActualNumberOfInstallments() {
		return resultMonthlyActualNumberOfInstallments;
	}

	public void setResultMonthlyActualNumberOfInstallments(
			double resultMonthlyActualNumberOfInstallments) {
		this.resultMonthlyActualNumberOfInstallments = resultMonthlyActualNumberOfInstallments;
	}

	public double getResultMonthlyEffectiveRepaymentPeriodMonths() {
		return resultMonthlyEffectiveRepaymentPeriodMonths;
	}

	public void setResultMonthlyEffectiveRepaymentPeriodMonths(
			double resultMonthlyEffectiveRepaymentPeriodMonths) {
		this.resultMonthlyEffectiveRepaymentPeriodMonths = resultMonthlyEffectiveRepaymentPeriodMonths;
	}

	public double getResultMonthlyEffectiveRepaymentPeriodYears() {
		return resultMonthlyEffectiveRepaymentPeriodYears;
	}

	public void setResultMonthlyEffectiveRepaymentPeriodYears(
			double resultMonthlyEffectiveRepaymentPeriodYears) {
		this.resultMonthlyEffectiveRepaymentPeriodYears = resultMonthlyEffectiveRepaymentPeriodYears;
	}

	public double getResultMonthlyTotalInterestPaid() {
		return resultMonthlyTotalInterestPaid;
	}

	public void setResultMonthlyTotalInterestPaid(double resultMonthlyTotalInterestPaid) {
		this.resultMonthlyTotalInterestPaid = resultMonthlyTotalInterestPaid;
	}

	public double getResultBiWeeklyActualNumberOfInstallments() {
		return resultBiWeeklyActualNumberOfInstallments;
	}

	public void setResultBiWeeklyActualNumberOfInstallments(
			double resultBiWeeklyActualNumberOfInstallments) {
		this.resultBiWeeklyActualNumberOfInstallments = resultBiWeeklyActualNumberOfInstallments;
	}

	public double getResultBiWeeklyEffectiveRepaymentPeriodMonths() {
		return resultBiWeeklyEffectiveRepaymentPeriodMonths;
	}

	public void setResultBiWeeklyEffectiveRepaymentPeriodMonths(
			double resultBiWeeklyEffectiveRepaymentPeriodMonths) {
		this.resultBiWeeklyEffectiveRepaymentPeriodMonths = resultBiWeeklyEffectiveRepaymentPeriodMonths;
	}

	public double getResultBiWeeklyEffectiveRepaymentPeriodYears() {
		return resultBiWeeklyEffectiveRepaymentPeriodYears;
	}

	public void setResultBiWeeklyEffectiveRepaymentPeriodYears(
			double resultBiWeeklyEffectiveRepaymentPeriodYears) {
		this.resultBiWeeklyEffectiveRepaymentPeriodYears = resultBiWeeklyEffectiveRepaymentPeriodYears;
	}

	public double getResultBiWeeklyTotalInterestPaid() {
		return resultBiWeeklyTotalInterestPaid;
	}

	public void setResultBiWeeklyTotalInterestPaid(
			double resultBiWeeklyTotalInterestPaid) {
		this.resultBiWeeklyTotalInterestPaid = resultBiWeeklyTotalInterestPaid;
	}

	public double getResultMonthlyInstallmentAmount() {
		return resultMonthlyInstallmentAmount;
	}

	public void setResultMonthlyInstallmentAmount(
			double resultMonthlyInstallmentAmount) {
		this.resultMonthlyInstallmentAmount = resultMonthlyInstallmentAmount;
	}

	public double getResultBiWeeklyInstallmentAmount() {
		return resultBiWeeklyInstallmentAmount;
	}

	public void setResultBiWeeklyInstallmentAmount(
			double resultBiWeeklyInstallmentAmount) {
		this.resultBiWeeklyInstallmentAmount = resultBiWeeklyInstallmentAmount;
	}

	public String getMaxCalculate() {
		return maxCalculate;
	}

	public void setMaxCalculate(String maxCalculate) {
		this.maxCalculate = maxCalculate;
	}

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

	public double getExpectedAnnualInterestRate() {
		return expectedAnnualInterestRate;
	}

	public void setExpectedAnnualInterestRate(double expectedAnnualInterestRate) {
		this.expectedAnnualInterestRate = expectedAnnualInterestRate;
	}

}
