/*
 * Holds one news item of a stock feed as three plain text fields, headline, body content and date,
 * exposed through bean getters and setters on top of BaseAPI.
 */
package com.gt.citic.pojo.api;

import com.gt.citic.pojo.api.base.BaseAPI;

/**
 * 股票新聞 (one <Item> of the news feed).
 */
public class StockNewsVO extends BaseAPI {

	private static final long serialVersionUID = 1L;

	private String headline;
	private String content;
	private String date;

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
