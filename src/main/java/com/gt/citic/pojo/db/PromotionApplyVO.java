/*
 * Extends AbsApplyVO with a promotionDetail_id string, read from the column of that name in the
 * onFinishInitWithCursor hook and exposed by a getter and setter.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class PromotionApplyVO extends AbsApplyVO {

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		promotionDetail_id = super.getStringByColumnName(cursor, "promotionDetail_id");
	}

	private String promotionDetail_id;

	public String getPromotionDetail_id() {
		return promotionDetail_id;
	}

	public void setPromotionDetail_id(String promotionDetail_id) {
		this.promotionDetail_id = promotionDetail_id;
	}

}
