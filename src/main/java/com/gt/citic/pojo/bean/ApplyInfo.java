package com.gt.citic.pojo.bean;

/**
 * One "apply" option shown on a product page: its localized title, the type that picks its icon
 * and action, and its description.
 */
public class ApplyInfo {

	private String title;
	/**
	 * The type is kept as given; an unknown or null type is not rejected here.
	 */
	private String type;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
