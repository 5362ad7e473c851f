/*
 * Parses XML quote lists. parseQuotes hands the response, the item element name "Quote" and an
 * empty StockListVO to the inherited StockListParser.parse. createItem and setField override the
 * base class hooks so the generic items become QuoteVO objects. setQuoteField maps each element
 * name onto a QuoteVO setter by exact, case-sensitive match and ignores names it does not know.
 * Some alternative spellings feed the same setter, so a response that uses either name fills the
 * same property.
 */
package com.gt.citic.parser;

import com.gt.citic.stocklist.parser.StockListParser;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.base.StockListVO;

import org.xmlpull.v1.XmlPullParserException;

public class QuoteParser extends StockListParser {
    
    /**
     * The cast assumes the item came from createItem; an object of any other type throws
     * ClassCastException.
     */
    @Override
    public void setField(Object item, String name, String value) {
            setQuoteField((QuoteVO)item, name, value);
    }

    @Override
    public Object createItem() {
            // Returns a new QuoteVO on each call, so no state is shared between items.
            return newQuoteVo();
    }
    /**
     * XmlPullParserException from parse is not caught here; it reaches the caller, and the partly
     * filled list is not returned.
     */
    public StockListVO<QuoteVO> parseQuotes(String responseStr) throws XmlPullParserException {
            StockListVO<QuoteVO> slVO = new StockListVO<QuoteVO>();

            // "Quote" must match the response's item element name, or no QuoteVO items are
            // created.
            parse(responseStr, "Quote", slVO);
            return slVO;
    }
    public QuoteVO newQuoteVo() {
            return new QuoteVO();
    }
    /**
     * The chain is tested from top to bottom and the first match wins. name must be non-null
     * because equals is called on it, and value is stored unchanged, including null or empty
     * strings.
     */
    public void setQuoteField(QuoteVO qVO, String name, String value) {
            if (name.equals("ID")) {
                    qVO.setId(value);
            }
            else if (name.equals("Symbol")) {
                    qVO.setSymbol(value);
            }
            else if (name.equals("YearValue")) {
                    qVO.setYearValue(value);
            }
            else if (name.equals("QuoteType")) {
                    qVO.setQuoteType(value);
            }
            else if (name.equals("Desp")) {
                    qVO.setDesp(value);
            }
            else if (name.equals("IndustryDesp")) {
                    qVO.setIndustryDesp(value);
            }
            else if (name.equals("NomType")) {
                    qVO.setNomType(value);
            }
            else if (name.equals("BidSpread")) {
                    qVO.setBidSpread(value);
            }
            else if (name.equals("AskSpread")) {
                    qVO.setAskSpread(value);
            }
            else if (name.equals("Last")) {
                    // The match is exact, so "Last" does not also catch "LastUpdate" or "LastUpd";
                    // those go to their own setters further down.
                    qVO.setLast(value);
            }
            else if (name.equals("Bid")) {
                    qVO.setBid(value);
            }
            else if (name.equals("Ask")) {
                    qVO.setAsk(value);
            }
            else if (name.equals("Open")) {
                    qVO.setOpen(value);
            }
            else if (name.equals("PrevClose")) {
                    qVO.setPrevClose(value);
            }
            else if (name.equals("High")) {
                    qVO.setHigh(value);
            }
            else if (name.equals("Low")) {
                    qVO.setLow(value);
            }
            else if (name.equals("Volume")) {
                    qVO.setVolume(value);
            }
            else if (name.equals("Turnover")) {
                    qVO.setTurnover(value);
            }
            else if (name.equals("EPS")) {
                    qVO.setEps(value);
            }
            else if (name.equals("Yield")) {
                    qVO.setYield(value);
            }
            else if (name.equals("PERatio")) {
                    qVO.setPeRatio(value);
            }
            else if (name.equals("Dividend")) {
                    qVO.setDividend(value);
            }
            else if (name.equals("MarketCap")) {
                    qVO.setMarketCap(value);
            }
            else if (name.equals("LotSize")) {
                    qVO.setLotSize(value);
            }
            else if (name.equals("Moneyness")) {
                    qVO.setMoneyness(value);
            }
            else if (name.equals("OutstandingQty")) {
                    qVO.setOutstandingQty(value);
            }
            else if (name.equals("OutstandingPct")) {
                    qVO.setOutstandingPct(value);
            }
            else if (name.equals("Strike")) {
                    qVO.setStrike(value);
            }
            else if (name.equals("LinkID")) {
                    qVO.setLinkID(value);
            }
            else if (name.equals("LinkIDStock")) {
                    qVO.setLinkIDStock(value);
            }
            else if (name.equals("Issuer")) {
                    qVO.setIssuer(value);
            }
            else if (name.equals("WarrantType")) {
                    qVO.setWarrantType(value);
            }
            else if (name.equals("UnderlyingName")) {
                    qVO.setUnderlyingName(value);
            }
            else if (name.equals("UnderlyingDesp")) {
                    qVO.setUnderlyingDesp(value);
            }
            else if (name.equals("UnderlyingPrice")) {
                    qVO.setUnderlyingPrice(value);
            }
            else if (name.equals("UnderlyingPrevClose")) {
                    qVO.setUnderlyingPrevClose(value);
            }
            else if (name.equals("ExpDate")) {
                    qVO.setExpDate(value);
            }
            else if (name.equals("LastTradingDate")) {
                    qVO.setLastTradingDate(value);
            }
            else if (name.equals("Premium")) {
                    qVO.setPremium(value);
            }
            else if (name.equals("EntitlementRatio")) {
                    qVO.setEntitlementRatio(value);
            }
            else if (name.equals("Gearing")) {
                    qVO.setGearing(value);
            }
            else if (name.equals("EffGearing")) {
                    qVO.setEffGearing(value);
            }
            else if (name.equals("Delta")) {
                    qVO.setDelta(value);
            }
            else if (name.equals("ImpVol")) {
                    qVO.setImpVol(value);
            }
            else if (name.equals("Suspension")) {
                    qVO.setSuspension(value);
            }
            else if (name.equals("MarketID")) {
                    qVO.setMarketID(value);
            }
            else if (name.equals("Currency")) {
                    qVO.setCurrency(value);
            }
            else if (name.equals("Change")) {
                    // "Change" is matched exactly, so "PctChange" reaches its own branch below and
                    // does not overwrite the change value.
                    qVO.setChange(value);
            }
            else if (name.equals("PctChange")) {
                    qVO.setPctChange(value);
            }
            else if (name.equals("AAMarketID")) {
                    qVO.setAAMarketID(value);
            }
            else if (name.equals("CallLevel")) {
                    qVO.setCallLevel(value);
            }
            else if (name.equals("SpotPrice_CallLevel")) {
                    qVO.setSpotPrice_CallLevel(value);
            }
            else if (name.equals("Pct_SpotPrice_CallLevel")) {
                    qVO.setPct_SpotPrice_CallLevel(value);
            }
            else if (name.equals("WeekHigh52W")) {
                    qVO.setWeekHigh52W(value);
            }
            else if (name.equals("WeekLow52W")) {
                    qVO.setWeekLow52W(value);
            }
            else if (name.equals("LastUpdate")) {
                    // "LastUpdate" and "LastUpd" are distinct names with distinct setters,
                    // setLastUpdate and setLastUpd.
                    qVO.setLastUpdate(value);
            }
            else if (name.equals("Price")) {
            	// "Price" has its own setter and is kept apart from "Last".
            	qVO.setPrice(value);
            }
            else if (name.equals("LastUpd")) {
            	qVO.setLastUpd(value);
            }
            else if (name.equals("LimitUp")) {
            	qVO.setLimitUp(value);
            }
            else if (name.equals("LimitDown")) {
            	qVO.setLimitDown(value);
            }
            else if (name.equals("WeekHigh52")) {
            	// "WeekHigh52" and "WeekLow52" write the same properties as "WeekHigh52W" and
            	// "WeekLow52W"; if a response carries both forms, whichever value is delivered
            	// later overwrites the other.
            	qVO.setWeekHigh52W(value);
            }
            else if (name.equals("WeekLow52")) {
            	qVO.setWeekLow52W(value);
            }
            else if (name.equals("PeRatio")) {
            	// "PeRatio" differs from "PERatio" only in case; because equals is case-sensitive,
            	// both spellings need their own branch to reach setPeRatio.
            	qVO.setPeRatio(value);
            }
    }
}
