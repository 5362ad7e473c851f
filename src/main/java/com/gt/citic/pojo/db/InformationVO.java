/*
 * Holds one information row from an Android Cursor: an id plus en, tc and sc variants of a name, a
 * remark, an HTML body and a name text. initWithCursor fills the fields by column name. getName,
 * getRemark, getHtml and getNameTxt each hand their three variants to the inherited
 * getStringInLanguage in en, tc, sc order.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class InformationVO extends VO {

	private String id;
	private String name_en;
	private String name_tc;
	private String name_sc;
	private String remark_en;
	private String remark_tc;
	private String remark_sc;
	private String html_en;
	private String  html_tc;
	private String  html_sc;
	
	private String name_text_en;
	private String name_text_sc;
	private String name_text_tc;
	
	
	/**
	 * A null cursor is ignored and leaves the fields as they were; otherwise all thirteen columns
	 * are read by name.
	 */
	@Override
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.name_en = super.getStringByColumnName(cursor, "name_en");
			this.name_tc = super.getStringByColumnName(cursor, "name_tc");
			this.name_sc = super.getStringByColumnName(cursor, "name_sc");
			this.remark_en = super.getStringByColumnName(cursor, "remark_en");
			this.remark_tc = super.getStringByColumnName(cursor, "remark_tc");
			this.remark_sc = super.getStringByColumnName(cursor, "remark_sc");
			this.html_en =super.getStringByColumnName(cursor, "html_en");
			this.html_tc =super.getStringByColumnName(cursor, "html_tc");
			this.html_sc =super.getStringByColumnName(cursor, "html_sc");
			
			this.name_text_en =super.getStringByColumnName(cursor, "name_text_en");
			this.name_text_sc =super.getStringByColumnName(cursor, "name_text_sc");
			this.name_text_tc =super.getStringByColumnName(cursor, "name_text_tc");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return super.getStringInLanguage(this.name_en, this.name_tc, this.name_sc);
	}

	public String getRemark() {
		return super.getStringInLanguage(this.remark_en, this.remark_tc, this.remark_sc);
	}
	public String getHtml() {
		return super.getStringInLanguage(this.html_en, this.html_tc, this.html_sc);
	}
	/**
	 * name_text_* comes from columns separate from name_*, so getName and getNameTxt can return
	 * different strings for the same row.
	 */
	public String getNameTxt() {
		return super.getStringInLanguage(name_text_en, name_text_tc, name_text_sc);
	}
}
