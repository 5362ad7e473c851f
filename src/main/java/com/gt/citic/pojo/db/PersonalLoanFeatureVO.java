/*
 * Holds one personal loan feature row: an id and en, tc and sc variants of an instruction text and
 * of remarks. initWithCursor fills them by column name, and the two text getters each pick one
 * variant through the inherited getStringInLanguage.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class PersonalLoanFeatureVO extends VO {

	private String id;
	private String instruction_en;
	private String instruction_tc;
	private String instruction_sc;
	private String remarks_en;
	private String remarks_tc;
	private String remarks_sc;
	

	/**
	 * A null cursor is skipped and leaves the fields unchanged.
	 */
	@Override
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.instruction_en = super.getStringByColumnName(cursor, "instruction_en");
			this.instruction_tc = super.getStringByColumnName(cursor, "instruction_tc");
			this.instruction_sc = super.getStringByColumnName(cursor, "instruction_sc");
			this.remarks_en = super.getStringByColumnName(cursor, "remarks_en");
			this.remarks_tc = super.getStringByColumnName(cursor, "remarks_tc");
			this.remarks_sc = super.getStringByColumnName(cursor, "remarks_sc");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Built from the instruction_* columns; no field or column here is named introduction.
	 */
	public String getIntroduction() {
		return super.getStringInLanguage(this.instruction_en, this.instruction_tc, this.instruction_sc);
	}

	public String getRemarks() {
		return super.getStringInLanguage(this.remarks_en, this.remarks_tc, this.remarks_sc);
	}

}
