/*
 * Holds one deposit-rate response: a currency code, an HKD prime rate, a return code and two tier
 * lists, one of savings rates and one of fixed-deposit rates, each element a nested static class.
 * Every value is stored exactly as set, with no parsing or checks, so rates stay as text. The size
 * fields are never compared with the list lengths. The lists and every field stay null until their
 * setters run.
 */
package com.gt.citic.pojo.api;

import com.gt.citic.pojo.api.base.BaseAPI;

import java.util.List;

/**
 * 存款賬戶年利率
 */
public class DepositRateVO extends BaseAPI {

	/**
	 * Relative path under Cache_JSON; this class does not resolve it against any directory.
	 */
	public static final String FileName = "Cache_JSON/DepositRate.json";
	private String currCd;	// 貨幣代碼
	/**
	 * Fixed-deposit tier count as text; nothing here keeps it in step with the real size of
	 * fdRates, and the same holds for savSize and savRates.
	 */
	private String fdSize;
	private String hkdPrimeRate;	// HKD prime rate
	private String returnCd;
	private String savSize;
	/**
	 * Each element is one balance tier of fixed-deposit rates. The setter keeps the caller's list
	 * reference, so later changes to that list show through this object.
	 */
	private List<FdRates> fdRates;
	private List<SavRates> savRates;
	
	public String getCurrCd() {
		return currCd;
	}

	public void setCurrCd(String currCd) {
		this.currCd = currCd;
	}

	public String getFdSize() {
		return fdSize;
	}


	public void setFdSize(String fdSize) {
		this.fdSize = fdSize;
	}


	public String getHkdPrimeRate() {
		return hkdPrimeRate;
	}


	public void setHkdPrimeRate(String hkdPrimeRate) {
		this.hkdPrimeRate = hkdPrimeRate;
	}


	public String getReturnCd() {
		return returnCd;
	}


	public void setReturnCd(String returnCd) {
		this.returnCd = returnCd;
	}


	public String getSavSize() {
		return savSize;
	}


	public void setSavSize(String savSize) {
		this.savSize = savSize;
	}


	public List<FdRates> getFdRates() {
		return fdRates;
	}


	public void setFdRates(List<FdRates> fdRates) {
		this.fdRates = fdRates;
	}


	public List<SavRates> getSavRates() {
		return savRates;
	}


	public void setSavRates(List<SavRates> savRates) {
		this.savRates = savRates;
	}







	/**
	 * One savings tier: the rate as text and the tier balance as a double, unlike FdRates, whose
	 * tier balance is a string.
	 */
	public static class SavRates {
		private String savingRate;
		/**
		 * A primitive, so it reads 0.0 when never set instead of null.
		 */
		private double savingRateTierBal;
		
		
		public String getSavingRate() {
			return savingRate;
		}


		public void setSavingRate(String savingRate) {
			this.savingRate = savingRate;
		}


		public double getSavingRateTierBal() {
			return savingRateTierBal;
		}


		public void setSavingRateTierBal(double savingRateTierBal) {
			this.savingRateTierBal = savingRateTierBal;
		}


		@Override
		public String toString() {
			return "SavRates [savingRate=" + savingRate
					+ ", savingRateTierBal=" + savingRateTierBal + "]";
		}


	}



	/**
	 * One fixed-deposit tier: its balance as text, plus the rate for each term from 24-hour call
	 * through 12 months. Every value is a string, and none is parsed or range-checked here.
	 */
	public static class FdRates {
		private String fixedDepositRateTierBal;
		private String hr24CallRate;
		private String mth12FixedRate;	// 12個月定存利率
		private String mth1FixedRate;	// 1個月定存利率
		private String mth2FixedRate;	// 2個月定存利率
		private String mth3FixedRate;	// 3個月定存利率
		private String mth6FixedRate;	// 6個月定存利率
		private String wk1FixedRate;	// 1星期定存利率
		private String wk2FixedRate;	// 2星期定存利率
		
		public String getFixedDepositRateTierBal() {
			return fixedDepositRateTierBal;
		}
		
		public void setFixedDepositRateTierBal(String fixedDepositRateTierBal) {
			this.fixedDepositRateTierBal = fixedDepositRateTierBal;
		}
		
		public String getHr24CallRate() {
			return hr24CallRate;
		}
		public void setHr24CallRate(String hr24CallRate) {
			this.hr24CallRate = hr24CallRate;
		}
		
		public String getMth12FixedRate() {
			return mth12FixedRate;
		}
		public void setMth12FixedRate(String mth12FixedRate) {
			this.mth12FixedRate = mth12FixedRate;
		}
		
		public String getMth1FixedRate() {
			return mth1FixedRate;
		}
		public void setMth1FixedRate(String mth1FixedRate) {
			this.mth1FixedRate = mth1FixedRate;
		}
		
		public String getMth2FixedRate() {
			return mth2FixedRate;
		}
		
		public void setMth2FixedRate(String mth2FixedRate) {
			this.mth2FixedRate = mth2FixedRate;
		}
		
		public String getMth3FixedRate() {
			return mth3FixedRate;
		}
		public void setMth3FixedRate(String mth3FixedRate) {
			this.mth3FixedRate = mth3FixedRate;
		}
		
		public String getMth6FixedRate() {
			return mth6FixedRate;
		}
		public void setMth6FixedRate(String mth6FixedRate) {
			this.mth6FixedRate = mth6FixedRate;
		}
		
		public String getWk1FixedRate() {
			return wk1FixedRate;
		}

		public void setWk1FixedRate(String wk1FixedRate) {
			this.wk1FixedRate = wk1FixedRate;
		}

		public String getWk2FixedRate() {
			return wk2FixedRate;
		}

		public void setWk2FixedRate(String wk2FixedRate) {
			this.wk2FixedRate = wk2FixedRate;
		}

		@Override
		public String toString() {
			return "FdRates [fixedDepositRateTierBal="
					+ fixedDepositRateTierBal + ", hr24CallRate=" + hr24CallRate
					+ ", mth12FixedRate=" + mth12FixedRate + ", mth1FixedRate="
					+ mth1FixedRate + ", mth2FixedRate=" + mth2FixedRate
					+ ", mth3FixedRate=" + mth3FixedRate + ", mth6FixedRate="
					+ mth6FixedRate + ", wk1FixedRate=" + wk1FixedRate
					+ ", wk2FixedRate=" + wk2FixedRate + "]";
		}
		

	}
	
	
	
	
	
}
