package com.gt.citic.pojo.db;

import com.gt.citic.pojo.VO;

/**
 * The page handed to the tablet loan calculator.
 */
public class TabletLoanVO extends VO {

	/**
	 * Title text only; null until set.
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
