/*
 * Declares a shared array that names two of the database's promotion tables.
 */
package com.gt.citic.data;

public class TableNames {
	public static final String[] tableNames = new String[] {
			"promotion",
			"promotion_detail",
	};
}
