package com.gt.citic.pojo.bean;

/**
 * A terms-and-conditions link shown on a product page: its localized title and its page.
 */
public class TermInfo {

	private String title;
	/**
	 * The page address is stored as given and is not checked or parsed here.
	 */
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
