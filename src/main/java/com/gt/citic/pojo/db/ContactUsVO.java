/*
 * Holds one contact entry read from a cursor row: an id plus a title, a description and a
 * telephone value in three languages. Each getter resolves its value for the current language
 * through getStringInLanguage.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class ContactUsVO extends VO {

	private String id;
	private String title_en;
	private String title_tc;
	private String title_sc;
	private String description_en;
	private String description_sc;
	private String description_tc;
	private String tel_en;
	private String tel_sc;
	private String tel_tc;

	/**
	 * Reads the current row without moving the cursor; a null cursor leaves every field unchanged.
	 */
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.title_en = super.getStringByColumnName(cursor, "title_en");
			this.title_tc = super.getStringByColumnName(cursor, "title_tc");
			this.title_sc = super.getStringByColumnName(cursor, "title_sc");
			this.description_en = super.getStringByColumnName(cursor,
					"description_en");
			this.description_sc = super.getStringByColumnName(cursor,
					"description_sc");
			this.description_tc = super.getStringByColumnName(cursor,
					"description_tc");
			this.tel_en = super.getStringByColumnName(cursor, "tel_en");
			this.tel_sc = super.getStringByColumnName(cursor, "tel_sc");
			this.tel_tc = super.getStringByColumnName(cursor, "tel_tc");
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return super.getStringInLanguage(title_en, title_tc, title_sc);
	}

	public String getDescription() {
		return super.getStringInLanguage(description_en, description_tc,
				description_sc);
	}

	/**
	 * The telephone is kept in three separate columns, so each language can carry its own value.
	 */
	public String getTel() {
		return super.getStringInLanguage(tel_en, tel_tc, tel_sc);
	}

}
