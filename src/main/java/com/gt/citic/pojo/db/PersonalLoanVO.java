/*
 * Holds one personal loan row: an id, a promotion_id, a button value, and en, tc and sc variants
 * of a name, a banner and a name text. initWithCursor copies twelve columns by name. getName,
 * getNameTxt and getBanner resolve a variant through the inherited getStringInLanguage, while
 * getName_text_en and getEnglishName return English values as stored.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class PersonalLoanVO extends VO {

	private String id;
	private String promotion_id;
	private String name_en;
	private String name_tc;
	private String name_sc;
	private String banner_en;
	private String banner_tc;
	private String banner_sc;
	/**
	 * Has a single variant and is returned as read, with no language choice.
	 */
	private String button;
	
	private String name_text_en;
	private String name_text_sc;
	private String name_text_tc;

	/**
	 * Columns are read by name, so reading sc before tc has no effect; a null cursor leaves all
	 * fields unchanged.
	 */
	@Override
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.promotion_id = super.getStringByColumnName(cursor, "promotion_id");
			this.name_en = super.getStringByColumnName(cursor, "name_en");
			this.name_sc = super.getStringByColumnName(cursor, "name_sc");
			this.name_tc = super.getStringByColumnName(cursor, "name_tc");
			this.banner_en = super.getStringByColumnName(cursor, "banner_en");
			this.banner_sc = super.getStringByColumnName(cursor, "banner_sc");
			this.banner_tc = super.getStringByColumnName(cursor, "banner_tc");
			this.button = super.getStringByColumnName(cursor, "button");
			this.name_text_en = super.getStringByColumnName(cursor, "name_text_en");
			this.name_text_sc = super.getStringByColumnName(cursor, "name_text_sc");
			this.name_text_tc = super.getStringByColumnName(cursor, "name_text_tc");
			
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPromotion_id() {
		return promotion_id;
	}

	public void setPromotion_id(String promotion_id) {
		this.promotion_id = promotion_id;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public String getName() {
		return super.getStringInLanguage(this.name_en, this.name_tc, this.name_sc);
	}

	public String getNameTxt() {
		return super.getStringInLanguage(this.name_text_en, this.name_text_tc, this.name_text_sc);

	}

	/**
	 * Unlike getNameTxt, returns the English name text whatever getStringInLanguage would choose.
	 */
	public String getName_text_en() {
		return name_text_en;
	}

	public String getEnglishName(){return this.name_en;}
	/**
	 * Banner variants go to getStringInLanguage in en, tc, sc order, matching the other getters,
	 * even though they are read sc before tc.
	 */
	public String getBanner() {
		return super.getStringInLanguage(this.banner_en, this.banner_tc, this.banner_sc);
	}

}
