/*
 * Holds one row of interest rate content: five labels, each stored in _en, _tc and _sc variants,
 * and five values with a single variant each. initWithCursor reads all twenty columns by name.
 * getLabel1 to getLabel5 resolve their label through the inherited getStringInLanguage, while
 * getValue1 to getValue5 return the stored strings unchanged.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public class InterestRateContentVO extends VO {

	/**
	 * Label N is kept in three columns and one variant is chosen only when getLabelN is called.
	 */
	private String label1_en;
	private String label1_tc;
	private String label1_sc;
	private String label2_en;
	private String label2_tc;
	private String label2_sc;
	private String label3_en;
	private String label3_tc;
	private String label3_sc;
	private String label4_en;
	private String label4_tc;
	private String label4_sc;
	private String label5_en;
	private String label5_tc;
	private String label5_sc;
	
	/**
	 * Values have no language variants; they are returned exactly as read, with no parsing, so any
	 * formatting is whatever the database holds.
	 */
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	private String value5;
	

	/**
	 * Does nothing on a null cursor; otherwise every label variant and value is overwritten from
	 * the column of the same name.
	 */
	@Override
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.label1_en = super.getStringByColumnName(cursor, "label1_en");
			this.label1_tc = super.getStringByColumnName(cursor, "label1_tc");
			this.label1_sc = super.getStringByColumnName(cursor, "label1_sc");
			
			this.label2_en = super.getStringByColumnName(cursor, "label2_en");
			this.label2_tc = super.getStringByColumnName(cursor, "label2_tc");
			this.label2_sc = super.getStringByColumnName(cursor, "label2_sc");
			
			this.label3_en = super.getStringByColumnName(cursor, "label3_en");
			this.label3_tc = super.getStringByColumnName(cursor, "label3_tc");
			this.label3_sc = super.getStringByColumnName(cursor, "label3_sc");
			
			this.label4_en = super.getStringByColumnName(cursor, "label4_en");
			this.label4_tc = super.getStringByColumnName(cursor, "label4_tc");
			this.label4_sc = super.getStringByColumnName(cursor, "label4_sc");
		
			this.label5_en = super.getStringByColumnName(cursor, "label5_en");
			this.label5_tc = super.getStringByColumnName(cursor, "label5_tc");
			this.label5_sc = super.getStringByColumnName(cursor, "label5_sc");
		
			
			this.value1 = super.getStringByColumnName(cursor, "value1");
			this.value2 = super.getStringByColumnName(cursor, "value2");
			this.value3 = super.getStringByColumnName(cursor, "value3");
			this.value4 = super.getStringByColumnName(cursor, "value4");
			this.value5 = super.getStringByColumnName(cursor, "value5");
			
		}
	}
	

	/**
	 * Each label getter passes en, tc, sc in that order; a new label must keep the same order to
	 * resolve the same way.
	 */
	public String getLabel1() {
		return super.getStringInLanguage(this.label1_en, this.label1_tc, this.label1_sc);
	}

	public String getLabel2() {
		return super.getStringInLanguage(this.label2_en, this.label2_tc, this.label2_sc);
	}
	public String getLabel3() {
		return super.getStringInLanguage(this.label3_en, this.label3_tc, this.label3_sc);
	}
	public String getLabel4() {
		return super.getStringInLanguage(this.label4_en, this.label4_tc, this.label4_sc);
	}
	public String getLabel5() {
		return super.getStringInLanguage(this.label5_en, this.label5_tc, this.label5_sc);
	}
	

	public String getValue1() {
		return value1;
	}


	public String getValue2() {
		return value2;
	}


	public String getValue3() {
		return value3;
	}


	public String getValue4() {
		return value4;
	}


	public String getValue5() {
		return value5;
	}


	
	
}
