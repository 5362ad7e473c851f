/*
 * Base for term rows holding an id, order_seq, and a name and an HTML body in three languages.
 * initWithCursor reads these from the cursor's current row, and only then lets the subclass read
 * its parent id through onFinishInitWithCursor.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

public abstract class AbsTermVO extends VO {

	private String id;
	private String name_en;
	private String name_tc;
	private String name_sc;
	private String html_en;
	private String html_tc;
	private String html_sc;
	private String order_seq;

	/**
	 * A null cursor is ignored: fields keep their values and the hook is skipped.
	 */
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.id = super.getStringByColumnName(cursor, "id");
			this.name_en = super.getStringByColumnName(cursor, "name_en");
			this.name_tc = super.getStringByColumnName(cursor, "name_tc");
			this.name_sc = super.getStringByColumnName(cursor, "name_sc");
			this.html_en = super.getStringByColumnName(cursor, "html_en");
			this.html_tc = super.getStringByColumnName(cursor, "html_tc");
			this.html_sc = super.getStringByColumnName(cursor, "html_sc");
			this.order_seq = super.getStringByColumnName(cursor, "order_seq");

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
	 * Returns the stored HTML string for the current language unchanged; nothing is rendered or
	 * escaped here.
	 */
	public String getHtml() {
		return super.getStringInLanguage(html_en, html_tc, html_sc);
	}

	public String getOrder_seq() {
		return order_seq;
	}

	public void setOrder_seq(String order_seq) {
		this.order_seq = order_seq;
	}
}
