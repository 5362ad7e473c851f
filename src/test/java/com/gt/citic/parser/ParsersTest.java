/*
 * Runs small XML documents through the quote, index, search and news parsers and checks the
 * resulting StockListVO: its items, timestamp, result and error fields. Each parser takes a file
 * path, so feed first writes the XML to a temporary file. Tests run under Robolectric with a plain
 * Application rather than the app's own.
 */
package com.gt.citic.parser;

import static org.junit.Assert.assertEquals;

import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.StockNewsVO;
import com.gt.citic.pojo.api.StockSearchVO;
import com.gt.citic.pojo.api.base.StockListVO;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The market-data feeds read from the cached file into items and list fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsersTest {

	private static String feed(String xml) throws Exception {
		// Each call makes its own temporary file, deleted when the JVM exits, so tests share no
		// files. Writing the bytes as UTF-8 keeps the non-ASCII description intact.
		File file = File.createTempFile("feed", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return file.getAbsolutePath();
	}

	@Test
	public void indexFeedGivesSignedIndexes() throws Exception {
		StockListVO<StockIndexVO> list = new StockIndexParser().parseIndexes(feed(
				"<Root><TimeStamp>2024-01-02T10:20:30+000</TimeStamp><Result>1</Result>"
				+ "<Index><Symbol>HSI</Symbol><Desp>Hang Seng Index</Desp><LastFig>16788.55</LastFig>"
				+ "<Change>120.3</Change><PctChange>0.72</PctChange><Changesign>-</Changesign></Index>"
				+ "<Index><Symbol>HSCEI</Symbol><Price>5700.1</Price></Index></Root>"));
		assertEquals(2, list.getDatas().size());
		assertEquals("2024-01-02T10:20:30+000", list.getTimeStamp());
		StockIndexVO hsi = list.getDatas().get(0);
		assertEquals("Hang Seng Index", hsi.getDesp());
		assertEquals("16788.55", hsi.getLastFig());
		// A Changesign of "-" is added as a prefix to both Change and PctChange, so 120.3 becomes
		// -120.3 and 0.72 becomes -0.72.
		assertEquals("-120.3", hsi.getChange());
		assertEquals("-0.72", hsi.getPctChange());
		// The second index has Price but no LastFig, and getLastFig still returns 5700.1, so Price
		// fills the last figure when LastFig is absent.
		assertEquals("5700.1", list.getDatas().get(1).getLastFig());
		// With no ErrorCode element, the error code stays null rather than empty.
		assertEquals(null, list.getErrorCode());
	}

	@Test
	public void quoteFeedGivesQuotes() throws Exception {
		StockListVO<QuoteVO> list = new QuoteParser().parseQuotes(feed(
				"<Root><TimeStamp>2024-01-02T10:20:30+000</TimeStamp>"
				+ "<Quote><ID>00005</ID><Desp>HSBC</Desp><Last>62.15</Last><PeRatio>8.1</PeRatio>"
				+ "<WeekHigh52>70.0</WeekHigh52><LotSize>400</LotSize></Quote></Root>"));
		assertEquals(1, list.getDatas().size());
		QuoteVO quote = list.getDatas().get(0);
		assertEquals("00005", quote.getId());
		assertEquals("HSBC", quote.getDesp());
		assertEquals("62.15", quote.getLast());
		assertEquals("8.1", quote.getPeRatio());
		// WeekHigh52 is read through getWeekHigh52W, and every number is kept as the same string
		// as in the XML.
		assertEquals("70.0", quote.getWeekHigh52W());
		assertEquals("400", quote.getLotSize());
	}

	@Test
	public void searchFeedGivesResultAndHits() throws Exception {
		StockListVO<StockSearchVO> list = new StockSearchParser().parseStockSearch(feed(
				"<Root><Result>1</Result><StockSearch><Symbol>00005</Symbol><Desp>HSBC</Desp>"
				+ "<ChiDesp>滙豐控股</ChiDesp><LotSize>400</LotSize></StockSearch></Root>"));
		// Result is kept on the list as the raw string "1", separate from the hits.
		assertEquals("1", list.getResult());
		assertEquals(1, list.getDatas().size());
		assertEquals("00005", list.getDatas().get(0).getSymbol());
		assertEquals("滙豐控股", list.getDatas().get(0).getChiDesp());
	}

	@Test
	public void newsFeedGivesItems() throws Exception {
		// This feed's root is News and its items are Item elements, unlike the Root-based feeds
		// above.
		StockListVO<StockNewsVO> list = new StockNewsParser().parseNews(feed(
				"<News><TimeStamp>2024-01-02T10:20:30+000</TimeStamp>"
				+ "<Item><Headline>Market opens</Headline><Content>HSI up</Content><Date>2024-01-02 09:30</Date></Item>"
				+ "<Item><Headline>Close</Headline><Content>Flat</Content><Date>2024-01-02 16:10</Date></Item></News>"));
		assertEquals(2, list.getDatas().size());
		StockNewsVO first = list.getDatas().get(0);
		assertEquals("Market opens", first.getHeadline());
		assertEquals("HSI up", first.getContent());
		assertEquals("2024-01-02 09:30", first.getDate());
	}

	@Test
	public void errorFeedGivesErrorCodeAndNoItems() throws Exception {
		StockListVO<QuoteVO> list = new QuoteParser().parseQuotes(feed(
				"<Root><ErrorCode>105</ErrorCode><ErrorMessage>No record</ErrorMessage></Root>"));
		assertEquals("105", list.getErrorCode());
		assertEquals("No record", list.getErrorMsg());
		// An error feed still gives an empty item list rather than null, so callers can read its
		// size without checking for null.
		assertEquals(0, list.getDatas().size());
	}
}
