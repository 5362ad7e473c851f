/*
 * Holds one pre-order row: an id, a type, and en, tc and sc variants of an instruction text and a
 * description. initWithCursor loads them by column name. getIntroduction and getDescription each
 * resolve one variant through the inherited getStringInLanguage, and the class has no setters.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;
import android.util.Log;

import com.gt.citic.pojo.VO;

public class PreOrderVO extends VO {

	private String id;
	private String type;
	private String instruction_en;
	private String instruction_tc;
	private String instruction_sc;
	private String description_en;
	private String description_tc;
	private String description_sc;

	/**
	 * Writes the cursor to the debug log on every call, before the null check, so a null cursor is
	 * logged too and then leaves all fields unchanged.
	 */
	@Override
	public void initWithCursor(Cursor cursor) {
		Log.d("fuck", "initWithCursor "+cursor);
		if(cursor != null){
			this.id = super.getStringByColumnName(cursor, "id");
			this.type = super.getStringByColumnName(cursor, "type");
			this.instruction_en = super.getStringByColumnName(cursor, "instruction_en");
			this.instruction_tc = super.getStringByColumnName(cursor, "instruction_tc");
			this.instruction_sc = super.getStringByColumnName(cursor, "instruction_sc");
			this.description_en = super.getStringByColumnName(cursor, "description_en");
			this.description_sc = super.getStringByColumnName(cursor, "description_sc");
			this.description_tc = super.getStringByColumnName(cursor, "description_tc");
		}
	}

	public String getId() {
		return id;
	}

	/**
	 * Returned as the raw column string; nothing here parses or checks it.
	 */
	public String getType() {
		return type;
	}

	public String getIntroduction() {
		return super.getStringInLanguage(this.instruction_en, this.instruction_tc, this.instruction_sc);
	}
	
	public String getDescription() {
		return super.getStringInLanguage(this.description_en, this.description_tc, this.description_sc);
	}
}
