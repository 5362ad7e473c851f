/*
 * Extends AbsApplyVO with a personalLoan_id string, read from the column of that name in the
 * onFinishInitWithCursor hook and available through a getter and setter.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class PersonalLoanApplyVO extends AbsApplyVO {

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		this.personalLoan_id = super.getStringByColumnName(cursor, "personalLoan_id");
	}

	private String personalLoan_id;

	public String getPersonalLoan_id() {
		return personalLoan_id;
	}

	public void setPersonalLoan_id(String personalLoan_id) {
		this.personalLoan_id = personalLoan_id;
	}

}
