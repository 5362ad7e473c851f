/*
 * Holds one settings text in en, tc and sc variants. The text is read from a cursor and returned
 * in one language by getContent.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class SettingsVO extends VO{
	
	private String content_en;
	private String content_tc;
	private String content_sc;
	

	public void initWithCursor(Cursor cursor) {
		// A null cursor leaves the three fields unchanged.
		if(cursor!=null){
			content_en = super.getStringByColumnName(cursor, "content_en");
			content_tc = super.getStringByColumnName(cursor, "content_tc");
			content_sc = super.getStringByColumnName(cursor, "content_sc");
		}
	}

	public String getContent() {
		return super.getStringInLanguage(content_en, content_tc, content_sc);
	}

	@Override
	public String toString() {
		return "SettingsVO [content_en=" + content_en + ", content_tc="
				+ content_tc + ", content_sc=" + content_sc + "]";
	}
	

}
