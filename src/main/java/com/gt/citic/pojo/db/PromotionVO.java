/*
 * Holds one promotion row read from a database cursor. Its name, image, banner image and end date
 * are each stored in en, tc and sc variants. initWithCursor copies every column into the fields.
 * The localized getters then pass the three variants to VO.getStringInLanguage, which returns one
 * of them. getId and getEnglishName return the raw fields.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class PromotionVO extends VO {

	private String id;
	private String name_en;
	private String name_sc;
	private String name_tc;
	private String image_en;
	private String image_sc;
	private String image_tc;
	private String image_banner_en;
	private String image_banner_sc;
	private String image_banner_tc;
	private String end_date_en;
	private String end_date_tc;
	private String end_date_sc;
	
	/**
	 * A null cursor leaves every field as it was, so a fresh object keeps null fields. The cursor
	 * must already sit on the wanted row, because no move is made here.
	 */
	public void initWithCursor(Cursor cursor) {
		
		if(cursor!=null) {
			id = super.getStringByColumnName(cursor, "id");
			name_en = super.getStringByColumnName(cursor, "name_en");
			name_sc = super.getStringByColumnName(cursor, "name_sc");
			name_tc = super.getStringByColumnName(cursor, "name_tc");
			image_en = super.getStringByColumnName(cursor, "image_en");
			image_sc = super.getStringByColumnName(cursor, "image_sc");
			image_tc = super.getStringByColumnName(cursor, "image_tc");
			image_banner_en = super.getStringByColumnName(cursor, "image_banner_en");
			image_banner_sc = super.getStringByColumnName(cursor, "image_banner_sc");
			image_banner_tc = super.getStringByColumnName(cursor, "image_banner_tc");
			end_date_en = super.getStringByColumnName(cursor, "end_date_en");
			end_date_tc = super.getStringByColumnName(cursor, "end_date_tc");
			end_date_sc = super.getStringByColumnName(cursor, "end_date_sc");
		}	
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		// The arguments go in en, tc, sc order, which differs from the field declaration order.
		// Each localized getter below keeps this same order.
		return super.getStringInLanguage(name_en, name_tc, name_sc);
	}
	
	/**
	 * Skips language selection and always returns the English name, even when another variant
	 * would be chosen.
	 */
	public String getEnglishName() {
		return name_en;
	}

	public String getImage() {
		return super.getStringInLanguage(image_en, image_tc, image_sc);
	}

	public String getBannerImage() {
		return super.getStringInLanguage(image_banner_en, image_banner_tc, image_banner_sc);
	}

	public String getEndDate() {
		return super.getStringInLanguage(end_date_en, end_date_tc, end_date_sc);
	}
}
