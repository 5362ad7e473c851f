package com.gt.citic.pojo;

import android.database.Cursor;

import com.gt.citic.AppConfig.Language;

import java.io.Serializable;

/**
 * Base of the value objects: filled from a database row, with texts held in three languages.
 */
public class VO implements Serializable {

	/**
	 * Serialized form; subclasses add their own fields to it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the current cursor row; subclasses read their own columns.
	 */
	public void initWithCursor(Cursor cursor) {
	}

	public Language getLanguage() {
		// Read on every call, so texts follow a language switch without reloading.
		return Language.currentLanguage;
	}

	/**
	 * The English, Traditional or Simplified Chinese text, by the current language.
	 */
	protected String getStringInLanguage(String en, String tc, String sc) {
		// Any language other than English or Traditional Chinese gets the Simplified text.
		if (getLanguage() == Language.English) {
			return en;
		} else if (getLanguage() == Language.TranditionalChinese) {
			return tc;
		} else {
			return sc;
		}
	}

	/**
	 * The column's text in the current row.
	 */
	protected String getStringByColumnName(Cursor cursor, String columnName) {
		// The column must exist in the cursor's result.
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	/**
	 * The column's number in the current row.
	 */
	protected int getIntByColumnName(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

}
