/*
 * Holds one credit card service row: an id, and a name, a separate name text and a banner in three
 * languages. initWithCursor fills these from the cursor's current row. getName, getNameTxt and
 * getBanner resolve by the current language, while getEnglishName returns name_en whatever the
 * language.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class CreditCardServiceVO extends VO {

	
	private String id;
	private String name_en;
	private String name_sc;
	private String name_tc;
	private String banner_en;
	private String banner_sc;
	private String banner_tc;
	private String name_text_en;
	private String name_text_sc;
	private String name_text_tc;

	/**
	 * Does nothing when the cursor is null and never moves the cursor, so the caller positions it
	 * first.
	 */
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.name_en = super.getStringByColumnName(cursor, "name_en");
			this.name_tc = super.getStringByColumnName(cursor, "name_tc");
			this.name_sc = super.getStringByColumnName(cursor, "name_sc");
			this.banner_en = super.getStringByColumnName(cursor, "banner_en");
			this.banner_sc = super.getStringByColumnName(cursor, "banner_sc");
			this.banner_tc = super.getStringByColumnName(cursor, "banner_tc");
			this.name_text_en = super.getStringByColumnName(cursor, "name_text_en");
			this.name_text_sc = super
					.getStringByColumnName(cursor, "name_text_sc");
			this.name_text_tc = super
					.getStringByColumnName(cursor, "name_text_tc");
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return super.getStringInLanguage(name_en, name_tc, name_sc);
	}
	
	/**
	 * Uses the name_text_* columns rather than name_*.
	 */
	public String getNameTxt() {
		return super
				.getStringInLanguage(name_text_en, name_text_tc, name_text_sc);
	}

	/**
	 * Ignores the current language; returns null if name_en was never set.
	 */
	public String getEnglishName() {
		return name_en;
	}

	public String getBanner() {
		return super.getStringInLanguage(banner_en, banner_tc, banner_sc);
	}

}
