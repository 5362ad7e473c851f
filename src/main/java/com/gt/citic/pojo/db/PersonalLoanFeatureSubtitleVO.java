/*
 * Extends AbsSubtitleVO with a plFeature_id string that the onFinishInitWithCursor hook reads by
 * column name; a getter and setter expose it.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class PersonalLoanFeatureSubtitleVO extends AbsSubtitleVO {

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		plFeature_id = super.getStringByColumnName(cursor, "plFeature_id");
	}

	private String plFeature_id;

	public String getPlFeature_id() {
		return plFeature_id;
	}

	public void setPlFeature_id(String plFeature_id) {
		this.plFeature_id = plFeature_id;
	}
}
