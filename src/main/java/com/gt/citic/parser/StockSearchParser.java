/*
 * Parses XML stock search results. parseStockSearch gives the response and the item element
 * "StockSearch" to the inherited StockListParser.parse, and createItem and setField override its
 * hooks so each item becomes a StockSearchVO. setSearchField copies six known element names onto
 * matching setters by exact, case-sensitive match and ignores all other names.
 */
package com.gt.citic.parser;

import com.gt.citic.stocklist.parser.StockListParser;
import com.gt.citic.pojo.api.StockSearchVO;
import com.gt.citic.pojo.api.base.StockListVO;

import org.xmlpull.v1.XmlPullParserException;

public class StockSearchParser extends StockListParser {
    @Override
    public void setField(Object item, String name, String value) {
            // The cast requires an item produced by createItem; any other type throws
            // ClassCastException.
            setSearchField((StockSearchVO)item, name, value);
    }

    @Override
    public Object createItem() {
            return newSearchVo();
    }
    /**
     * XmlPullParserException from parse propagates to the caller unhandled.
     */
    public StockListVO<StockSearchVO> parseStockSearch(String responseStr) throws XmlPullParserException{
            StockListVO<StockSearchVO> slVO = new StockListVO<StockSearchVO>();

            parse(responseStr, "StockSearch", slVO);
            return slVO;
    }
    public StockSearchVO newSearchVo() {
            return new StockSearchVO();
    }
    public void setSearchField(StockSearchVO ssVO, String name, String value) {
            if (name.equals("Symbol")) {
                    ssVO.setSymbol(value);
            }
            else if (name.equals("StockType")) {
                    ssVO.setStockType(value);
            }
            else if (name.equals("Desp")) {
                    ssVO.setDesp(value);
            }
            else if (name.equals("ChiDesp")) {
                    ssVO.setChiDesp(value);
            }
            else if (name.equals("ChnDesp")) {
                    ssVO.setChnDesp(value);
            }
            else if (name.equals("LotSize")) {
                    ssVO.setLotSize(value);
            }
    }

}
