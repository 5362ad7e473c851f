/*
 * Base for subtitle rows holding an id, order_seq, and a name, a separate name text and a point
 * value in three languages. initWithCursor fills these from the cursor's current row, then calls
 * onFinishInitWithCursor on the same cursor so a subclass can add its parent id. A subclass may
 * also leave that hook empty.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public abstract class AbsSubtitleVO extends VO {

	private String id;
	private String name_en;
	private String name_tc;
	private String name_sc;
	private String point_en;
	private String point_tc;
	private String point_sc;
	private String order_seq;
	private String name_text_en;
	private String name_text_tc;
	private String name_text_sc;

	/**
	 * With a null cursor nothing is read and the hook is not called. The cursor is never moved.
	 */
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.name_en = super.getStringByColumnName(cursor, "name_en");
			this.name_tc = super.getStringByColumnName(cursor, "name_tc");
			this.name_sc = super.getStringByColumnName(cursor, "name_sc");
			this.point_en = super.getStringByColumnName(cursor, "point_en");
			this.point_tc = super.getStringByColumnName(cursor, "point_tc");
			this.point_sc = super.getStringByColumnName(cursor, "point_sc");
			this.order_seq = super.getStringByColumnName(cursor, "order_seq");
			this.name_text_en = super.getStringByColumnName(cursor,
					"name_text_en");
			// Columns are looked up by name, so reading sc before tc does not change the result.
			this.name_text_sc = super.getStringByColumnName(cursor,
					"name_text_sc");
			this.name_text_tc = super.getStringByColumnName(cursor,
					"name_text_tc");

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

	public String getName() {
		return super.getStringInLanguage(name_en, name_tc, name_sc);
	}

	/**
	 * Draws on the name_text_* columns, which are distinct from the name_* columns used by
	 * getName.
	 */
	public String getNameTxt() {
		return super
				.getStringInLanguage(name_text_en, name_text_tc, name_text_sc);
	}

	public String getPoint() {
		return super.getStringInLanguage(point_en, point_tc, point_sc);
	}

	public String getOrder_seq() {
		return order_seq;
	}

	public void setOrder_seq(String order_seq) {
		this.order_seq = order_seq;
	}
}
