/*
 * Service detail row that adds the parent service's id from ccService_id, read after AbsDetailVO
 * has filled the shared detail columns.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class CreditCardServiceDetailVO extends AbsDetailVO {

	private String ccService_id;

	/**
	 * Runs only after the base columns are set.
	 */
	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		this.ccService_id = super.getStringByColumnName(cursor, "ccService_id");
	}

	public String getCcService_id() {
		return ccService_id;
	}

	public void setCcService_id(String ccService_id) {
		this.ccService_id = ccService_id;
	}

}
