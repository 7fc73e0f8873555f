/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DBUtils {
    public static void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException ignored) {
            // a result set that fails to close is left to its connection
        }
    }
}
