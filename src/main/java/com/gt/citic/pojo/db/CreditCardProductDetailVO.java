/*
 * Product detail row that adds the parent product's id, read from ccProduct_id once AbsDetailVO
 * has filled the shared detail columns.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class CreditCardProductDetailVO extends AbsDetailVO {

	private String ccProduct_id;

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		this.ccProduct_id = super.getStringByColumnName(cursor, "ccProduct_id");
	}

	public String getCcProduct_id() {
		return ccProduct_id;
	}

	public void setCcProduct_id(String ccProduct_id) {
		this.ccProduct_id = ccProduct_id;
	}

	/**
	 * Prints only ccProduct_id, not the inherited fields that AbsDetailVO's toString lists.
	 */
	@Override
	public String toString() {
		return "CreditCardProductDetailVO [ccProduct_id=" + ccProduct_id + "]";
	}

	
}
