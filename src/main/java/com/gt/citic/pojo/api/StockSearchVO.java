/*
 * Holds one stock search result: symbol, type flag, lot size and descriptions in English,
 * traditional Chinese and simplified Chinese, all as strings. getTabletDesp picks one description
 * through BaseAPI.
 */
package com.gt.citic.pojo.api;

import com.gt.citic.pojo.api.base.BaseAPI;

/**
 * 獲取股票搜索結果
 */
public class StockSearchVO extends BaseAPI  {

	public static final String FILENAME = "Cache_XML/StockSearch_all.xml";
	private String symbol;		// 股票號碼
	private String stockType;	// 股票分類標記
	private String desp;		// 股票描述（英文）
	private String chiDesp;		// 股票描述（繁體中文）
	private String chnDesp;		// 股票描述（简体中文）
	private String lotSize;		// 最少手数量
	
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getStockType() {
		return stockType;
	}
	public void setStockType(String stockType) {
		this.stockType = stockType;
	}
	public String getDesp() {
		return desp;
	}
	public void setDesp(String desp) {
		this.desp = desp;
	}
	public String getChiDesp() {
		return chiDesp;
	}
	public void setChiDesp(String chiDesp) {
		this.chiDesp = chiDesp;
	}
	public String getChnDesp() {
		return chnDesp;
	}
	public void setChnDesp(String chnDesp) {
		this.chnDesp = chnDesp;
	}
	public String getLotSize() {
		return lotSize;
	}
	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}
	
	/**
	 * Passes desp, chiDesp and chnDesp, in that order, to the inherited getStringInLanguage and
	 * returns its choice. The single-language getters stay available for fixed-language display.
	 */
	public String getTabletDesp() {
		return super.getStringInLanguage(this.desp, this.chiDesp, this.chnDesp);
	}
	
	
}
