/*
 * Query helpers over ConnectionUtil. Every call opens its own connection, so no connection or
 * transaction is shared between calls. getString and getProjectProperty close theirs before
 * returning.
 */
package com.rennero.raymedi.common.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * Query helpers over ConnectionUtil's connection. A returned ResultSet keeps its connection open.
 */
public class DatabaseUtil {

    public static Connection getConnection() throws SQLException, NamingException {
        return ConnectionUtil.getConnection();
    }

    public static ResultSet getResultSet(String sql) throws SQLException, NamingException {
        // The caller can reach the statement and the connection only through the result set, via
        // getStatement().getConnection().
        return getConnection().createStatement().executeQuery(sql);
    }

    /**
     * The first column of the first row, or null when there is no row.
     */
    public static String getString(String sql) throws SQLException, NamingException {
        try (Connection con = getConnection(); ResultSet rs = con.createStatement().executeQuery(sql)) {
            // Extra rows and columns are ignored, and an SQL NULL in the first column also gives
            // null.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static String getProjectProperty(String name) throws SQLException, NamingException {
        try (Connection con = getConnection();
                PreparedStatement ps = con.prepareStatement("select prop_value from project_properties where prop_name = ?")) {
            // The name is bound as a parameter, so it is never spliced into the SQL text.
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                // Null both when no row has the name and when prop_value is NULL; if several rows
                // share the name, the first one the database returns is used.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
