package com.gt.citic.pojo;

import android.database.Cursor;

import com.gt.citic.AppConfig.Language;

import java.io.Serializable;

/**
 * Base of the value objects: filled from a database row, with texts held in three languages.
 */
public class VO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads the current cursor row; subclasses read their own columns.
	 */
	public void initWithCursor(Cursor cursor) {
	}

	public Language getLanguage() {
		return Language.currentLanguage;
	}

	/**
	 * The English, Traditional or Simplified Chinese text, by the current language.
	 */
	protected String getStringInLanguage(String en, String tc, String sc) {
		if (getLanguage() == Language.English) {
			return en;
		} else if (getLanguage() == Language.TranditionalChinese) {
			return tc;
		} else {
			return sc;
		}
	}

	/**
	 * The column's text in the current row; null when the table has no such column.
	 */
	protected String getStringByColumnName(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return index < 0 ? null : cursor.getString(index);
	}

	/**
	 * The column's number in the current row; 0 when the table has no such column.
	 */
	protected int getIntByColumnName(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return index < 0 ? 0 : cursor.getInt(index);
	}

}
