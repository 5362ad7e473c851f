/*
 * Adapts StockListParser to the news feed. parse is given "Item" as the element name, createItem
 * returns a new StockNewsVO on each call, and setField copies the Headline, Content and Date
 * values into it.
 */
package com.gt.citic.parser;

import com.gt.citic.stocklist.parser.StockListParser;
import com.gt.citic.pojo.api.StockNewsVO;
import com.gt.citic.pojo.api.base.StockListVO;

import org.xmlpull.v1.XmlPullParserException;

public class StockNewsParser extends StockListParser {
    @Override
    public void setField(Object item, String name, String value) {
            setNewsField((StockNewsVO)item, name, value);
    }

    @Override
    public Object createItem() {
            return newNewsVo();
    }
    /**
     * The feed's root is <News>; each element named "Item" becomes one StockNewsVO.
     */
    public StockListVO<StockNewsVO> parseNews(String responseStr) throws XmlPullParserException{
            StockListVO<StockNewsVO> slVO = new StockListVO<StockNewsVO>();

            parse(responseStr, "Item", slVO);
            return slVO;
    }
    public StockNewsVO newNewsVo() {
            return new StockNewsVO();
    }
    public void setNewsField(StockNewsVO snVO, String name, String value) {
            // Matching is case-sensitive, and any other name is ignored, so those fields stay
            // unset.
            if (name.equals("Headline")) {
                    snVO.setHeadline(value);
            }
            else if (name.equals("Content")) {
                    snVO.setContent(value);
            }
            else if (name.equals("Date")) {
                    snVO.setDate(value);
            }
    }

}
