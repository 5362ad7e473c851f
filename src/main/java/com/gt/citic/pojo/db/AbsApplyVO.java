/*
 * Base for rows of apply tables. initWithCursor copies the shared columns from the cursor's
 * current row, then passes the same cursor to onFinishInitWithCursor so each subclass can read its
 * own linking column. Title and description are stored per language and resolved on every getter
 * call through getStringInLanguage.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public abstract class AbsApplyVO extends VO {

	private String id;
	private String type;
	private String order_seq;
	private String title_en;
	private String title_tc;
	private String title_sc;
	private String description_en;
	private String description_tc;
	private String description_sc;
	
	/**
	 * Never moves the cursor, so the caller must position it on the wanted row first. A null
	 * cursor leaves every field unchanged and skips the subclass hook.
	 */
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.type = super.getStringByColumnName(cursor, "type");
			this.title_en = super.getStringByColumnName(cursor, "title_en");
			this.title_tc = super.getStringByColumnName(cursor, "title_tc");
			this.title_sc = super.getStringByColumnName(cursor, "title_sc");
			this.description_en = super.getStringByColumnName(cursor, "description_en");
			this.description_tc = super.getStringByColumnName(cursor, "description_tc");
			this.description_sc = super.getStringByColumnName(cursor, "description_sc");
			this.order_seq = super.getStringByColumnName(cursor, "order_seq");
			
			// Runs only after all base columns are set, on the same row.
			this.onFinishInitWithCursor(cursor);
		}
	}
	
	protected abstract void onFinishInitWithCursor(Cursor cursor);

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrder_seq() {
		return order_seq;
	}

	public void setOrder_seq(String order_seq) {
		this.order_seq = order_seq;
	}

	/**
	 * Variants go in English, traditional, simplified order, matching the helper's parameters;
	 * swapping two of them would show the wrong language.
	 */
	public String getTitle() {
		return super.getStringInLanguage(title_en, title_tc, title_sc); 
	}

	public String getDescription() {
		return super.getStringInLanguage(description_en, description_tc, description_sc); 
	}
}
