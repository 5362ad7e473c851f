package com.gt.citic.pojo.bean;

/**
 * A subtitle section shown on a product page.
 */
public class SubTitleInfo {

	/**
	 * Null until setTitle is called; nothing here supplies a default.
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
