/*
 * Holds one stock-index quote read from XML: index name, last figure, change, percentage change,
 * update time, turnover and volume, plus deprecated fields for price ranges and older identifiers.
 * Most accessors store and return values as set, but change and pctChange are cleaned and signed.
 * Their setters drop the first character when the value contains '=', and their getters repeat
 * that strip. The getters then prepend '+' or '-' taken from changesign. changesign therefore
 * shapes both outputs and must come from the same quote.
 */
package com.gt.citic.pojo.api;

import com.gt.citic.pojo.api.base.BaseAPI;

/**
 * 股指返回類型
 */
public class StockIndexVO extends BaseAPI {
	
	/**
	 * Two relative cache paths under Cache_XML: one for the HSI index and one for all indices.
	 */
	public static final String FILENAME_HSI = "Cache_XML/StockIndex_HSI.xml";	// 港股
	public static final String FILENAME_ALL = "Cache_XML/StockIndex_ALL.xml";	// 行情
	
	/**
	 * Direction of change. Only the exact strings "+" and "-" add a sign in getChange and
	 * getPctChange; any other value, or null, leaves both unsigned.
	 */
	private String changesign;
	/**
	 * Deprecated fields keep working getters and setters, so existing callers still compile, with
	 * deprecation warnings.
	 */
	@Deprecated
	private String stockID;
	@Deprecated
	private String symbol;
	@Deprecated
	private String category;	// 紅綠燈
	private String desp;		// 指數名稱
	private String lastFig;		// 指數
	private String change;
	private String pctChange;	// 指數比率
	private String lastUpd;	// 最後一幀更新時間
	private String turnover;	// 截面成交金額
	private String volume;	// 截面成交股數
	
	@Deprecated
	private String dayHigh;		// 開市以來高點
	@Deprecated
	private String dayLow;		// 開市以來低點
	@Deprecated
	private String dayOpen;		// 開市
	@Deprecated
	private String prevDayQuote;	// 昨天收市指數
	@Deprecated
	private String yearHigh;	// 一年來高點
	@Deprecated
	private String yearLow;		// 一年來低點
	@Deprecated
	private String high1m;	// 一個月來高點
	@Deprecated
	private String low1m;	// 一個月來低點
	@Deprecated
	private String high2m;	// 兩個月來高點
	@Deprecated
	private String low2m;	// 兩個月來低點
	@Deprecated
	private String high3m;	// 三個月來高點
	@Deprecated
	private String low3m;	// 三個月來低點

	
	
	public String getStockID() {
		return stockID;
	}
	public void setStockID(String stockID) {
		this.stockID = stockID;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDesp() {
		return desp;
	}
	public void setDesp(String desp) {
		this.desp = desp;
	}
	public String getLastFig() {
		return lastFig;
	}
	public void setLastFig(String lastFig) {
		this.lastFig = lastFig;
	}
	public String getChange() {
		// Strips again when the stored value still holds '=', and writes the result back to the
		// field, so calling this getter changes state. With "==5", the setter stores "=5", and
		// this call then stores and returns "5".
		if(change != null && change.contains("=")) {
			change = change.substring(1, change.length());
		}
		
		// Example: change "12.3" with changesign "-" returns "-12.3"; with changesign null it
		// returns "12.3".
		if("+".equals(changesign)) {
			return "+" + change;
		} else if("-".equals(changesign)) {
			return "-" + change;
		}
		
		return change;
	}

	public void setChange(String value) {
		// Example: "=0.85" is stored as "0.85"; null and values without '=' are stored unchanged.
		if(value != null && value.contains("=")) {
			change = value.substring(1, value.length());	
		} else {
			change = value;
		}
	}

	public String getPctChange() {
		// Same cleaning and write-back as getChange, applied to pctChange.
		if(pctChange != null && pctChange.contains("=")) {
			pctChange = pctChange.substring(1, pctChange.length());	
		}
		
		// Uses the same changesign as getChange: pctChange "1.2" with "+" returns "+1.2".
		if("+".equals(changesign)) {
			return "+" + pctChange;
		} else if("-".equals(changesign)) {
			return "-" + pctChange;
		}
		
		return pctChange;
	}

	public void setPctChange(String value) {
		if(value != null && value.contains("=")) {
			pctChange = value.substring(1, value.length());	
		} else {
			pctChange = value;
		}
	}

	public String getLastUpd() {
		return lastUpd;
	}
	public void setLastUpd(String lastUpd) {
		this.lastUpd = lastUpd;
	}
	public String getDayHigh() {
		return dayHigh;
	}
	public void setDayHigh(String dayHigh) {
		this.dayHigh = dayHigh;
	}
	public String getDayLow() {
		return dayLow;
	}
	public void setDayLow(String dayLow) {
		this.dayLow = dayLow;
	}
	public String getDayOpen() {
		return dayOpen;
	}
	public void setDayOpen(String dayOpen) {
		this.dayOpen = dayOpen;
	}
	public String getPrevDayQuote() {
		return prevDayQuote;
	}
	public void setPrevDayQuote(String prevDayQuote) {
		this.prevDayQuote = prevDayQuote;
	}
	public String getHigh1m() {
		return high1m;
	}
	public void setHigh1m(String high1m) {
		this.high1m = high1m;
	}
	public String getHigh2m() {
		return high2m;
	}
	public void setHigh2m(String high2m) {
		this.high2m = high2m;
	}
	public String getLow2m() {
		return low2m;
	}
	public void setLow2m(String low2m) {
		this.low2m = low2m;
	}
	public String getHigh3m() {
		return high3m;
	}
	public void setHigh3m(String high3m) {
		this.high3m = high3m;
	}
	public String getLow3m() {
		return low3m;
	}
	public void setLow3m(String low3m) {
		this.low3m = low3m;
	}
	public String getYearHigh() {
		return yearHigh;
	}
	public void setYearHigh(String yearHigh) {
		this.yearHigh = yearHigh;
	}
	public String getYearLow() {
		return yearLow;
	}
	public void setYearLow(String yearLow) {
		this.yearLow = yearLow;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getTurnover() {
		return turnover;
	}
	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}
	public String getLow1m() {
		return low1m;
	}
	public void setLow1m(String low1m) {
		this.low1m = low1m;
	}
	public String getChangesign() {
		return changesign;
	}
	public void setChangesign(String changesign) {
		this.changesign = changesign;
	}
	
	
	
	
	
}
