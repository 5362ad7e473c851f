/*
 * Extends AbsTermVO with a plIntroduction_id field read in the onFinishInitWithCursor hook; its
 * accessors are named getPlIntroduction and setPlIntroduction, without the _id suffix.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class PersonalLoanIntroductionTermVO extends AbsTermVO {

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		plIntroduction_id = super.getStringByColumnName(cursor, "plIntroduction_id");
	}

	private String plIntroduction_id;

	public String getPlIntroduction() {
		return plIntroduction_id;
	}

	public void setPlIntroduction(String plIntroduction_id) {
		this.plIntroduction_id = plIntroduction_id;
	}

}
