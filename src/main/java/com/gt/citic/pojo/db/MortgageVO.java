/*
 * Holds one mortgage row: an id and en, tc and sc variants of a name and of a name text.
 * initWithCursor loads them by column name, and getName and getNameTxt resolve them through the
 * inherited getStringInLanguage.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class MortgageVO extends VO {

	private String id;
	private String name_en;
	private String name_tc;
	private String name_sc;
	private String name_text_en;
	private String name_text_sc;
	private String name_text_tc;

	public String getId() {
		return id;
	}

	public String getName() {
		return super.getStringInLanguage(this.name_en, this.name_tc, this.name_sc);
	}
	public String getNameTxt() {
		return super.getStringInLanguage(this.name_text_en, this.name_text_tc, this.name_text_sc);
	}

	/**
	 * Returns name_en as stored, bypassing the language choice made by getName.
	 */
	public String getEnglishName(){
		return this.name_en;
	}

	/**
	 * The class has no setters, so this is the only place its fields are assigned; a null cursor
	 * leaves them all as they were.
	 */
	@Override
	public void initWithCursor(Cursor cursor) {
		if(cursor != null){
			this.id=super.getStringByColumnName(cursor, "id");
			this.name_en=super.getStringByColumnName(cursor, "name_en");
			this.name_tc=super.getStringByColumnName(cursor, "name_tc");
			this.name_sc=super.getStringByColumnName(cursor, "name_sc");
			
			this.name_text_en =super.getStringByColumnName(cursor, "name_text_en");
			this.name_text_sc =super.getStringByColumnName(cursor, "name_text_sc");
			this.name_text_tc =super.getStringByColumnName(cursor, "name_text_tc");
		}
	}
	
}
