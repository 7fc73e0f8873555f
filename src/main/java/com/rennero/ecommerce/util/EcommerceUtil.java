/*
 * Gives the prefix that qualifies table names with the configured database, taken from
 * ConnectionUtil's DB settings.
 */
package com.rennero.ecommerce.util;

import com.rennero.raymedi.common.util.ConnectionUtil;

public class EcommerceUtil {

	/**
	 * The DB settings' DatabaseName with the dot that joins it to a table name, or "" when the
	 * settings name none.
	 */
	public static String getDatabaseName() {
		String databaseName = ConnectionUtil.getDBConfigProperty("DatabaseName");
		// Null and empty both give "", so callers can always concatenate; DatabaseName=SHOP gives
		// "SHOP.".
		return databaseName == null || databaseName.isEmpty() ? "" : databaseName + ".";
	}
}
