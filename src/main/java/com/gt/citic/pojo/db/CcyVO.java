/*
 * Holds one currency row: an id, a currency code, and a name and an image in three languages read
 * by initWithCursor. getName and getImage follow the current language, while getAvailableImage
 * ignores language and returns the first image that is set.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class CcyVO extends VO {

	private String id;
	private String ccy_code;
	/**
	 * Public, so callers can assign names and images directly without a cursor.
	 */
	public String name_en;
	public String name_tc;
	public String name_sc;
	public String image_en;
	public String image_tc;
	public String image_sc;

	/**
	 * A null cursor leaves all fields unchanged.
	 */
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.ccy_code = super.getStringByColumnName(cursor, "ccy_code");
			this.name_en = super.getStringByColumnName(cursor, "name_en");
			this.name_tc = super.getStringByColumnName(cursor, "name_tc");
			this.name_sc = super.getStringByColumnName(cursor, "name_sc");
			this.image_en = super.getStringByColumnName(cursor, "image_en");
			this.image_sc = super.getStringByColumnName(cursor, "image_sc");
			this.image_tc = super.getStringByColumnName(cursor, "image_tc");
		}
	}

	public String getId() {
		return id;
	}

	public String getCcyCode() {
		return ccy_code;
	}

	public String getName() {
		return super.getStringInLanguage(name_en, name_tc, name_sc);
	}

	public String getImage() {
		return super.getStringInLanguage(image_en, image_tc, image_sc);
	}

	/**
	 * Checks en, then tc, then sc. For example, image_en null and image_tc "x" returns "x"; if all
	 * three are null, the result is null.
	 */
	public String getAvailableImage() {
		if (image_en != null)
			return image_en;
		else if (image_tc != null)
			return image_tc;
		else
			return image_sc;
	}
}
