/*
 * Term row tied to a rewards subtitle. After AbsTermVO fills the shared term columns, the hook
 * stores the linking id in ccRewardsSubtitle_id.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class CreditCardRewardsSubtitleTermVO extends AbsTermVO {

	private String ccRewardsSubtitle_id;

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		// The value is read from the ccServiceDetailSubtitle_id column of the current row.
		this.ccRewardsSubtitle_id = super
				.getStringByColumnName(cursor, "ccServiceDetailSubtitle_id");
	}

	public String getCcRewardsSubtitle_id() {
		return ccRewardsSubtitle_id;
	}

	public void setCcRewardsSubtitle_id(String ccRewardsSubtitle_id) {
		this.ccRewardsSubtitle_id = ccRewardsSubtitle_id;
	}
}
