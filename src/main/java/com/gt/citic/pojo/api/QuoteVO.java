/*
 * Holds the text of one quote from the market-data feeds; every market value is a String stored as
 * given, so callers compare and format text. Only the int type does not come from the feed: the
 * no-argument constructor leaves it at 0 for feed quotes, and QuoteVO(-1) builds a header row.
 * WatchListFragment reads desp, symbol, price, change, pctChange and lastUpdate to fill its rows
 * and its update time.
 */
package com.gt.citic.pojo.api;

import com.gt.citic.pojo.api.base.BaseAPI;

/**
 * 股票報價 (one <Quote> of the quote and top-rank feeds). All values are kept as the feed's text.
 */
public class QuoteVO extends BaseAPI {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 marks a header row put into a list; quotes from the feed are 0.
	 */
	private int type;
	/**
	 * A text field separate from the int type; nothing here ties it to list positions.
	 */
	private String id;
	/**
	 * WatchListFragment uses the symbol as its key, both to open the quote page and to find the
	 * row to drop after a removal, matching it with String.equals.
	 */
	private String symbol;
	private String yearValue;
	/**
	 * Text kept apart from the int type, which alone marks header rows.
	 */
	private String quoteType;
	/**
	 * Shown in the first column of a watch-list row.
	 */
	private String desp;
	private String industryDesp;
	private String nomType;
	/**
	 * Like every field below it, this text starts null until its setter runs; nothing checks which
	 * fields a feed filled.
	 */
	private String bidSpread;
	private String askSpread;
	/**
	 * Held apart from price; the watch list shows price, not this.
	 */
	private String last;
	private String bid;
	private String ask;
	private String open;
	private String prevClose;
	private String high;
	private String low;
	private String volume;
	private String turnover;
	private String eps;
	private String yield;
	private String peRatio;
	private String dividend;
	private String marketCap;
	private String lotSize;
	private String moneyness;
	private String outstandingQty;
	private String outstandingPct;
	private String strike;
	private String linkID;
	private String linkIDStock;
	private String issuer;
	private String warrantType;
	private String underlyingName;
	private String underlyingDesp;
	private String underlyingPrice;
	private String underlyingPrevClose;
	/**
	 * Dates such as this and lastTradingDate are stored unformatted; in the watch list only
	 * lastUpdate goes through CiticUtil.formatDate.
	 */
	private String expDate;
	private String lastTradingDate;
	private String premium;
	private String entitlementRatio;
	private String gearing;
	private String effGearing;
	private String delta;
	private String impVol;
	private String suspension;
	private String marketID;
	private String currency;
	/**
	 * Kept with its sign as text; WatchListFragment colours a row red when it contains "-", so
	 * "-0.35" is red while "0.35" or null is green.
	 */
	private String change;
	/**
	 * Shown in brackets under change, for example "(-1.20%)".
	 */
	private String pctChange;
	private String aaMarketID;
	private String callLevel;
	private String spotPrice_CallLevel;
	private String pct_SpotPrice_CallLevel;
	/**
	 * A String like the other figures, so it has to be parsed before any numeric comparison.
	 */
	private String weekHigh52W;
	private String weekLow52W;
	/**
	 * Raw time text. The watch list reads it from the first quote after sorting, treats "" and
	 * "\n\t\t" as no time, and passes any other value to CiticUtil.formatDate.
	 */
	private String lastUpdate;
	/**
	 * The value shown in the price column of the watch list.
	 */
	private String price;
	/**
	 * A time text separate from lastUpdate; the watch list reads only lastUpdate.
	 */
	private String lastUpd;
	private String limitUp;
	private String limitDown;
	/**
	 * Kept beside desp; the watch list shows desp rather than this.
	 */
	private String englishDesp;
	private String timeStamp;

	/**
	 * Leaves type at 0, the value used for quotes built from the feed.
	 */
	public QuoteVO() {
	}

	/**
	 * Sets only type and leaves every text field null, so a header row built here has no symbol or
	 * prices.
	 */
	public QuoteVO(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Stored exactly as given; symbol lookups compare with equals, so case and spaces must match.
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getYearValue() {
		return yearValue;
	}

	public void setYearValue(String yearValue) {
		this.yearValue = yearValue;
	}

	public String getQuoteType() {
		return quoteType;
	}

	public void setQuoteType(String quoteType) {
		this.quoteType = quoteType;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public void setIndustryDesp(String industryDesp) {
		this.industryDesp = industryDesp;
	}

	public void setNomType(String nomType) {
		this.nomType = nomType;
	}

	public String getBidSpread() {
		return bidSpread;
	}

	public void setBidSpread(String bidSpread) {
		this.bidSpread = bidSpread;
	}

	public String getAskSpread() {
		return askSpread;
	}

	public void setAskSpread(String askSpread) {
		this.askSpread = askSpread;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getAsk() {
		return ask;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getPrevClose() {
		return prevClose;
	}

	public void setPrevClose(String prevClose) {
		this.prevClose = prevClose;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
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

	public void setEps(String eps) {
		this.eps = eps;
	}

	public String getYield() {
		return yield;
	}

	public void setYield(String yield) {
		this.yield = yield;
	}

	public String getPeRatio() {
		return peRatio;
	}

	public void setPeRatio(String peRatio) {
		this.peRatio = peRatio;
	}

	public void setDividend(String dividend) {
		this.dividend = dividend;
	}

	public String getMarketCap() {
		return marketCap;
	}

	public void setMarketCap(String marketCap) {
		this.marketCap = marketCap;
	}

	public String getLotSize() {
		return lotSize;
	}

	public void setLotSize(String lotSize) {
		this.lotSize = lotSize;
	}

	public void setMoneyness(String moneyness) {
		this.moneyness = moneyness;
	}

	public void setOutstandingQty(String outstandingQty) {
		this.outstandingQty = outstandingQty;
	}

	public void setOutstandingPct(String outstandingPct) {
		this.outstandingPct = outstandingPct;
	}

	public String getStrike() {
		return strike;
	}

	public void setStrike(String strike) {
		this.strike = strike;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	public void setLinkIDStock(String linkIDStock) {
		this.linkIDStock = linkIDStock;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setWarrantType(String warrantType) {
		this.warrantType = warrantType;
	}

	public void setUnderlyingName(String underlyingName) {
		this.underlyingName = underlyingName;
	}

	public void setUnderlyingDesp(String underlyingDesp) {
		this.underlyingDesp = underlyingDesp;
	}

	public void setUnderlyingPrice(String underlyingPrice) {
		this.underlyingPrice = underlyingPrice;
	}

	public void setUnderlyingPrevClose(String underlyingPrevClose) {
		this.underlyingPrevClose = underlyingPrevClose;
	}

	public String getExpDate() {
		return expDate;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public void setLastTradingDate(String lastTradingDate) {
		this.lastTradingDate = lastTradingDate;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getEntitlementRatio() {
		return entitlementRatio;
	}

	public void setEntitlementRatio(String entitlementRatio) {
		this.entitlementRatio = entitlementRatio;
	}

	public String getGearing() {
		return gearing;
	}

	public void setGearing(String gearing) {
		this.gearing = gearing;
	}

	public String getEffGearing() {
		return effGearing;
	}

	public void setEffGearing(String effGearing) {
		this.effGearing = effGearing;
	}

	public String getDelta() {
		return delta;
	}

	public void setDelta(String delta) {
		this.delta = delta;
	}

	public String getImpVol() {
		return impVol;
	}

	public void setImpVol(String impVol) {
		this.impVol = impVol;
	}

	public void setSuspension(String suspension) {
		this.suspension = suspension;
	}

	public void setMarketID(String marketID) {
		this.marketID = marketID;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getChange() {
		return change;
	}

	/**
	 * Stores the text as sent, so "+0.35" contains no minus and is shown green, just like "0.35".
	 */
	public void setChange(String change) {
		this.change = change;
	}

	public String getPctChange() {
		return pctChange;
	}

	public void setPctChange(String pctChange) {
		this.pctChange = pctChange;
	}

	public void setAAMarketID(String aaMarketID) {
		this.aaMarketID = aaMarketID;
	}

	public void setCallLevel(String callLevel) {
		this.callLevel = callLevel;
	}

	public void setSpotPrice_CallLevel(String spotPrice_CallLevel) {
		this.spotPrice_CallLevel = spotPrice_CallLevel;
	}

	public void setPct_SpotPrice_CallLevel(String pct_SpotPrice_CallLevel) {
		this.pct_SpotPrice_CallLevel = pct_SpotPrice_CallLevel;
	}

	public String getWeekHigh52W() {
		return weekHigh52W;
	}

	public void setWeekHigh52W(String weekHigh52W) {
		this.weekHigh52W = weekHigh52W;
	}

	public String getWeekLow52W() {
		return weekLow52W;
	}

	public void setWeekLow52W(String weekLow52W) {
		this.weekLow52W = weekLow52W;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * If formatDate cannot turn this text into a time, or turns it into "01/01/1990 00:00", the
	 * watch list hides its rows, so this text decides whether prices are shown.
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLastUpd() {
		return lastUpd;
	}

	public void setLastUpd(String lastUpd) {
		this.lastUpd = lastUpd;
	}

	public String getLimitUp() {
		return limitUp;
	}

	public void setLimitUp(String limitUp) {
		this.limitUp = limitUp;
	}

	public String getLimitDown() {
		return limitDown;
	}

	public void setLimitDown(String limitDown) {
		this.limitDown = limitDown;
	}

	public String getEnglishDesp() {
		return englishDesp;
	}

	public void setEnglishDesp(String englishDesp) {
		this.englishDesp = englishDesp;
	}

	/**
	 * Kept as text; the watch list's time check uses lastUpdate, not this.
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
