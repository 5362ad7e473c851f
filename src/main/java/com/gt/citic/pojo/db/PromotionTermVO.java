/*
 * Adds a promotionDetail_id field to the AbsTermVO record. The field is filled from the cursor
 * column of the same name or set through its setter.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class PromotionTermVO extends AbsTermVO{

	private String promotionDetail_id;
	
	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		promotionDetail_id = super.getStringByColumnName(cursor, "promotionDetail_id");
	}

	public String getPromotionDetail_id() {
		return promotionDetail_id;
	}

	public void setPromotionDetail_id(String promotionDetail_id) {
		this.promotionDetail_id = promotionDetail_id;
	}
	
}
