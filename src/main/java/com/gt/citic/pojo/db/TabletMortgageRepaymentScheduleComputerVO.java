/*
 * Carries four plain double values for a repayment schedule: loan amount, instalment, term and
 * interest rate. Each starts at 0.0 and is stored as given, with no check. A zero term or rate
 * therefore passes through unchanged to whatever reads it.
 */
package com.gt.citic.pojo.db;

import com.gt.citic.pojo.VO;

public class TabletMortgageRepaymentScheduleComputerVO extends VO{
	
	private double loanAmount;
	
	private double instalment;
	
	private double term;
	
	private double rateOfInterest;

	public double getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(double loanAmount) {
		this.loanAmount = loanAmount;
	}

	public double getInstalment() {
		return instalment;
	}

	public void setInstalment(double instalment) {
		this.instalment = instalment;
	}

	public double getTerm() {
		return term;
	}

	public void setTerm(double term) {
		this.term = term;
	}

	public double getRateOfInterest() {
		return rateOfInterest;
	}

	public void setRateOfInterest(double rateOfInterest) {
		this.rateOfInterest = rateOfInterest;
	}

}
