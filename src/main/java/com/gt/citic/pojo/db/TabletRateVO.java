package com.gt.citic.pojo.db;

import com.gt.citic.pojo.VO;

/**
 * One row of the tablet rate table: a label and its rate text.
 */
public class TabletRateVO extends VO {

	private String title;
	/**
	 * The rate stays as display text, so nothing here parses or rounds it.
	 */
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
