/*
 * Parses XML stock-index lists on top of StockListParser. parseIndexes passes the element name in
 * indexTag to the inherited parse, and createItem and setField bind the items to StockIndexVO. The
 * element names are public static mutable fields, so every instance shares them and any code can
 * change them; setResetFlag puts four of them back to their defaults. setIndexField maps names to
 * setters: "Price" also sets LastFig, and both "Changesign" and "ChangeSign" set the change sign.
 */
package com.gt.citic.parser;

import com.gt.citic.stocklist.parser.StockListParser;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.base.StockListVO;

import org.xmlpull.v1.XmlPullParserException;

public class StockIndexParser extends StockListParser {
	
	/**
	 * Static and non-final: assigning a new value changes the behaviour of every StockIndexParser,
	 * because parseIndexes and setIndexField read these fields when they are called.
	 */
	public static String indexTag = "Index";
	public static String stockIdTag = "StockID";
	public static String symbolTag = "Symbol";
	public static String categoryTag = "Category";
	public static String despTag = "Desp";
	public static String lastFigTag = "LastFig";
	public static String changeTag = "Change";
	public static String lastUpdTag = "LastUpd";
	public static String pctChangeTag = "PctChange";
	public static String dayHighTag = "DayHigh";
	public static String dayLowTag = "DayLow";
	public static String dayOpenTag = "DayOpen";
	public static String prevDayQuoteTag = "PrevDayQuote";
	public static String high1mTag = "High1m";
	public static String low1mTag = "Low1m";
	public static String high2mTag = "High2m";
	public static String low2mTag = "Low2m";
	public static String high3mTag = "High3m";
	public static String low3mTag = "Low3m";
	public static String yearHighTag = "YearHigh";
	public static String yearLowTag = "YearLow";
	public static String volumeTag = "Volume";
	public static String turnoverTag = "Turnover";
	public static String changesignTag = "Changesign";
	public static String priceTag = "Price";
	public static String changeSignTag = "ChangeSign";
	
	/**是否恢复成原来的tag*/
	private boolean resetFlag = true;
	
    /**
     * 恢复默认的标签名
     * */
    public void setResetFlag(boolean resetFlag) {
		// The four tag names are restored whatever value is passed, true or false; the other tag
		// fields are left as they are.
		this.resetFlag = resetFlag;
		indexTag = "Index";
		lastFigTag = "LastFig";
		pctChangeTag = "PctChange";
		lastUpdTag = "LastUpd";
	}
    @Override
    public void setField(Object item, String name, String value) {
            // The cast assumes the item came from createItem; any other type throws
            // ClassCastException.
            setIndexField((StockIndexVO)item, name, value);	
    }

    @Override
    public Object createItem() {
            return newIndexVo();
    }
    public StockListVO<StockIndexVO> parseIndexes(String responseStr) throws XmlPullParserException{
            StockListVO<StockIndexVO> slVO = new StockListVO<StockIndexVO>();

            // indexTag is read at call time, so changing it changes which XML element counts as
            // one index item.
            parse(responseStr, indexTag, slVO);
            return slVO;

    } 
    public StockIndexVO newIndexVo() {
            return new StockIndexVO();
    }
    /**
     * Names are compared with the current values of the static tags, while "ErrorCode" and
     * "ErrorMessage" are fixed literals. If two tags are set to the same string, only the earlier
     * branch is ever reached.
     */
    public void setIndexField(StockIndexVO siVO, String name, String value) {
            if (name.equals(categoryTag)) {
                    siVO.setCategory(value); 
            }	
            else if (name.equals(changeTag)) {
                    siVO.setChange(value);
            }
            else if (name.equals(dayHighTag)) {
                    siVO.setDayHigh(value);
            }
            else if (name.equals(dayLowTag)) {
                    siVO.setDayLow(value);
            }
            else if (name.equals(dayOpenTag)) {
                    siVO.setDayOpen(value);
            }
            else if (name.equals(despTag)) {
                    siVO.setDesp(value);
            }
            else if (name.equals("ErrorCode")) {
                    siVO.setErrorCode(value);
            }
            else if (name.equals("ErrorMessage")) {
                    siVO.setErrorMsg(value);
            }
            else if (name.equals(high1mTag)) {
                    siVO.setHigh1m(value);
            }
            else if (name.equals(high2mTag)) {
                    siVO.setHigh2m(value);
            }
            else if (name.equals(high3mTag)) {
                    siVO.setHigh3m(value);
            }
            else if (name.equals(lastFigTag)) {
                    // lastFigTag and priceTag both call setLastFig, so when both appear for one
                    // item, the value delivered later wins.
                    siVO.setLastFig(value);
            }
            else if (name.equals(lastUpdTag)) {
                    siVO.setLastUpd(value);
            }
            else if (name.equals(low1mTag)) {
                    siVO.setLow1m(value);
            }
            else if (name.equals(low2mTag)) {
                    siVO.setLow2m(value);
            }
            else if (name.equals(low3mTag)) {
                    siVO.setLow3m(value);
            }
            else if (name.equals(pctChangeTag)) {
                    siVO.setPctChange(value);
            }
            else if (name.equals(stockIdTag)) {
                    siVO.setStockID(value);
            }
            else if (name.equals(symbolTag)) {
                    siVO.setSymbol(value);
            }
            else if (name.equals(turnoverTag)) {
                    siVO.setTurnover(value);
            }
            else if (name.equals(volumeTag)) {
                    siVO.setVolume(value);
            }
            else if (name.equals(yearHighTag)) {
                    siVO.setYearHigh(value);
            }
            else if (name.equals(yearLowTag)) {
                    siVO.setYearLow(value);
            }
            else if (name.equals(changesignTag)) {
                    // "Changesign" and "ChangeSign" differ only in case; equals is case-sensitive,
                    // so each needs its own branch.
                    siVO.setChangesign(value);
            }else if (name.equals(priceTag)) {
                    siVO.setLastFig(value);
            } else if (name.equals(changeSignTag)) {
            	siVO.setChangesign(value);
            }
    }


}
