/*
 * Uses AbsDetailVO as it is, adding nothing in the onFinishInitWithCursor hook.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

public class PromotionDetailVO extends AbsDetailVO {
	
	@Override
	protected void onFinishInitWithCursor(Cursor cursor) {
		//不需要扩展数据
	}
	
}
