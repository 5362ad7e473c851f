/*
 * Extends AbsDetailVO by reading a mortgage_id column in the onFinishInitWithCursor hook and
 * exposing it through a getter and setter.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class MortgageDetailVO extends AbsDetailVO {
	
	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		this.mortgage_id = super.getStringByColumnName(cursor, "mortgage_id");
	}
	
	private String mortgage_id;

	public String getMortgage_id() {
		return mortgage_id;
	}

	public void setMortgage_id(String mortgage_id) {
		this.mortgage_id = mortgage_id;
	}
	
}
