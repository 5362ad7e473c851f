/*
 * Term row for a credit card service detail. After AbsTermVO reads the shared term columns, the
 * hook adds the ccServiceDetail_id link.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class CreditCardServiceDetailTermVO extends AbsTermVO {

	private String ccServiceDetail_id;

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		// Reads from the same row as the base columns.
		this.ccServiceDetail_id = super.getStringByColumnName(cursor, "ccServiceDetail_id");
	}

	public String getCcServiceDetail_id() {
		return ccServiceDetail_id;
	}

	public void setCcServiceDetail_id(String ccServiceDetail_id) {
		this.ccServiceDetail_id = ccServiceDetail_id;
	}
	
}
