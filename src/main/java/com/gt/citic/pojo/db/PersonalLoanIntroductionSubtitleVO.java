/*
 * Extends AbsSubtitleVO with a plIntroduction_id string read by column name in the
 * onFinishInitWithCursor hook and exposed by a getter and setter.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class PersonalLoanIntroductionSubtitleVO extends AbsSubtitleVO {

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		plIntroduction_id = super.getStringByColumnName(cursor, "plIntroduction_id");
	}

	private String plIntroduction_id;

	public String getPlIntroduction_id() {
		return plIntroduction_id;
	}

	public void setPlIntroduction_id(String plIntroduction_id) {
		this.plIntroduction_id = plIntroduction_id;
	}

}
