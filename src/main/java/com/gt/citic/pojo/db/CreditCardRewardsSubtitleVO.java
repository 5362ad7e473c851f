/*
 * Subtitle row that uses only the AbsSubtitleVO columns; its hook reads nothing extra.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class CreditCardRewardsSubtitleVO extends AbsSubtitleVO {

	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {

	}
}
