package com.gt.citic.pojo.db;

import com.gt.citic.AppConfig.ProductType;
import com.gt.citic.pojo.VO;

/**
 * One entry of the tablet mortgage menu: a mortgage product (by id), a calculator or the property
 * valuation.
 */
public class TabletMortgageVO extends VO {

	private String id;
	private String title;
	/**
	 * The type tells a product entry, whose id names the product, from the calculator and
	 * valuation entries.
	 */
	private ProductType type;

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

	public ProductType getType() {
		return type;
	}

	public void setType(ProductType type) {
		this.type = type;
	}

}
