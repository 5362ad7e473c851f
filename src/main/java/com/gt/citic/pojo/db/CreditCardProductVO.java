/*
 * Holds one credit card product row: an id, and a name, a separate name text and an image in three
 * languages. initWithCursor fills these from the cursor's current row. The localized getters pick
 * one variant by the current language, while getEnglishName skips that choice and returns name_en
 * as stored.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class CreditCardProductVO extends VO {

	
	private String id;
	private String name_en;
	private String name_sc;
	private String name_tc;
	private String image_en;
	private String image_sc;
	private String image_tc;
	private String name_text_en;
	private String name_text_sc;
	private String name_text_tc;

	/**
	 * A null cursor is skipped and the fields keep their values; the cursor is never moved.
	 */
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.name_en = super.getStringByColumnName(cursor, "name_en");
			this.name_sc = super.getStringByColumnName(cursor, "name_sc");
			this.name_tc = super.getStringByColumnName(cursor, "name_tc");
			this.image_en = super.getStringByColumnName(cursor, "image_en");
			this.image_sc = super.getStringByColumnName(cursor, "image_sc");
			this.image_tc = super.getStringByColumnName(cursor, "image_tc");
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
	 * Uses the name_text_* columns, separate from the name_* columns behind getName.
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

	public String getImage() {
		return super.getStringInLanguage(image_en, image_tc, image_sc);
	}

	/**
	 * Leaves out the name_text_* fields.
	 */
	@Override
	public String toString() {
		return "CreditCardProductVO [id=" + id + ", name_en=" + name_en
				+ ", name_sc=" + name_sc + ", name_tc=" + name_tc
				+ ", image_en=" + image_en + ", image_sc=" + image_sc
				+ ", image_tc=" + image_tc + "]";
	}

}
