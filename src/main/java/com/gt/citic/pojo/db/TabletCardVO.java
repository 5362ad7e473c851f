package com.gt.citic.pojo.db;

import com.gt.citic.AppConfig.MenuSection;
import com.gt.citic.pojo.VO;

/**
 * One entry of the tablet card menu: a card product, service or rewards subtitle, by id.
 */
public class TabletCardVO extends VO {

	private String id;
	private String title;
	/**
	 * This is the menu section the entry sits in. It stays null until setType, since nothing here
	 * sets a default.
	 */
	private MenuSection type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public MenuSection getType() {
		return type;
	}

	public void setType(MenuSection type) {
		this.type = type;
	}

}
