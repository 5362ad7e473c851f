/*
 * Reads an XML file with Android's pull parser and fills a StockListVO. The response fields
 * TimeStamp, Real, Result, ErrorCode and ErrorMessage are copied onto it. Each element named
 * itemKey becomes one E, built by a subclass through createItem and setField. Items are gathered
 * in document order and handed over with setDatas when a Root or News end tag closes outside an
 * item. The parser, stream and current item live in instance fields, so one instance parses one
 * file at a time.
 */
package com.gt.citic.stocklist.parser;

import android.util.Log;
import android.util.Xml;

import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.util.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class StockListParser<E> {
	
	private XmlPullParser parser;
	/**
	 * The item being filled; it is non-null only between the start and end tags of an itemKey
	 * element.
	 */
	private E item;
	private InputStream stream;
	
	public void parse(String path, String itemKey, StockListVO<E> stockListObj) throws XmlPullParserException {
		
		File file = new File(path);
		
		try {
			parser = Xml.newPullParser();
			stream = new FileInputStream(file);
			parser.setInput(stream, null);
			if (parser != null) {
				
				String name = null;
				String text = null;
				List<E> list = new ArrayList<E>();
				
				// Text is kept from the last TEXT event and cleared at the next end tag, so
				// <Code>600000</Code> inside an item calls setField(item, "Code", "600000").
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if(name.equals(itemKey)){
							item = createItem();
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if(name != null){
							/**
							 * 若标签为通用字段  设置值
							 * */
							if(name.equals("TimeStamp")){
								if(text!=null){
									stockListObj.setTimeStamp(text);
								}
							} else if (name.equals("Real")){
								if(text!=null){
									stockListObj.setReal(text);
								}
							} else if (name.equals("Result")) {
								if(text!=null){
									stockListObj.setResult(text);
								}
							} else if (name.equals("ErrorCode")){
								if(text!=null){
									stockListObj.setErrorCode(text);
								}
							} else if (name.equals("ErrorMessage")){
								if(text!=null){
									stockListObj.setErrorMsg(text);
								}
							}
							/****************************/
							/**
							 * 若标签为当前Item的结束标签
							 * */
							else if(name.equals(itemKey)){
								// Closing the item tag stores the item and clears the current
								// item, so later tags fall through to the Root and News checks.
								list.add(getItem());
								resetItem();
							}
							/****************************/
							
							else if(getItem() != null){
								if(text != null)
									setField(item, name, text);
							}
							else if(name.equals("Root")) {
								// This is reached only when no item is open; if neither Root nor
								// News closes, setDatas is never called.
								Log.d("StockListParser", "list size>>" + list.size());
								stockListObj.setDatas(list);
							}
							else if(name.equals("News")) {
								Log.d("StockListParser", "list size>>" + list.size());
								stockListObj.setDatas(list);
							}
						}
						// the text belongs to this closed tag only
						text = null;
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					default:
						break;
					}

					eventType = parser.next();

				}
				
			}
			
		} catch (FileNotFoundException e) {
			// I/O failures are printed and swallowed, leaving stockListObj partly filled; an
			// XmlPullParserException still reaches the caller.
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			closeStream();
		}
		
		return;
		
	}
	
	/**
	 * Called only for end tags inside an open item whose text is non-null and whose name is none
	 * of the common fields, which are checked first and go to stockListObj instead.
	 */
	public abstract void setField(E item, String name, String text);
	
	public void resetItem(){
		this.item = null;
	};
	
	public E getItem() {
		return item;
	}
	
	public abstract E createItem();
	
	public void closeStream(){
		StreamUtils.close(stream);
	}
	
}
