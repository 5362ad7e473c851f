/*
 * Subtitle row for a credit card product detail. It adds ccProductDetail_id, read from the cursor
 * after AbsSubtitleVO fills the shared subtitle columns.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class CreditCardProductDetailSubtitleVO extends AbsSubtitleVO {

	private String ccProductDetail_id;
	
	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		// Runs on the row AbsSubtitleVO has just read.
		this.ccProductDetail_id = super.getStringByColumnName(cursor, "ccProductDetail_id");
	}

	public String getCcProductDetail_id() {
		return ccProductDetail_id;
	}

	public void setCcProductDetail_id(String ccProductDetail_id) {
		this.ccProductDetail_id = ccProductDetail_id;
	}

}
