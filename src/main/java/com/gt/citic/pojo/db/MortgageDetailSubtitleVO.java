/*
 * Extends AbsSubtitleVO with one extra field, mortgageDetail_id, which the onFinishInitWithCursor
 * hook reads by column name without checking the cursor for null itself.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class MortgageDetailSubtitleVO extends AbsSubtitleVO {

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		mortgageDetail_id = super.getStringByColumnName(cursor, "mortgageDetail_id");
	}

	private String mortgageDetail_id;

	public String getMortgageDetail_id() {
		return mortgageDetail_id;
	}

	public void setMortgageDetail_id(String mortgageDetail_id) {
		this.mortgageDetail_id = mortgageDetail_id;
	}

}
