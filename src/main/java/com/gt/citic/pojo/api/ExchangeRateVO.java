/*
 * Holds an exchange-rate response: a return code, a currency count and a list of ExchangeRate
 * entries, each giving the ask and bid rate for one currency code. Every value stays a string
 * exactly as set.
 */
package com.gt.citic.pojo.api;

import com.gt.citic.pojo.api.base.BaseAPI;

import java.util.List;

/**
 * 匯率
 */
public class ExchangeRateVO extends BaseAPI {

	public static final String FileName = "Cache_JSON/ExchangeRate.json";
	/**
	 * Public as well as exposed by getters, so callers can write it directly. noOfCurr is never
	 * checked against the size of exchangeRates.
	 */
	public String returnCd;
	public String noOfCurr;
	private List<ExchangeRate> exchangeRates;
	
	
	
	public String getNoOfCurr() {
		return noOfCurr;
	}

	public void setNoOfCurr(String noOfCurr) {
		this.noOfCurr = noOfCurr;
	}

	public String getReturnCd() {
		return returnCd;
	}

	public void setReturnCd(String returnCd) {
		this.returnCd = returnCd;
	}

	public List<ExchangeRate> getExchangeRates() {
		return exchangeRates;
	}
	
	
	
	public void setExchangeRates(List<ExchangeRate> exchangeRates) {
		this.exchangeRates = exchangeRates;
	}









	/**
	 * 匯率對象
	 */
	public static class ExchangeRate {
		/**
		 * Ask and bid rates are kept as text, so callers must parse them before doing any
		 * arithmetic.
		 */
		private String askRate;
		private String bidRate;
		private String currCd;
		
		
		public String getAskRate() {
			return askRate;
		}
		public void setAskRate(String askRate) {
			this.askRate = askRate;
		}
		public String getBidRate() {
			return bidRate;
		}
		public void setBidRate(String bidRate) {
			this.bidRate = bidRate;
		}
		public String getCurrCd() {
			return currCd;
		}
		public void setCurrCd(String currCd) {
			this.currCd = currCd;
		}
		@Override
		public String toString() {
			return "ExchangeRate [askRate=" + askRate + ", bidRate=" + bidRate
					+ ", currCd=" + currCd + "]";
		}
		
		
		
	}
	
}
