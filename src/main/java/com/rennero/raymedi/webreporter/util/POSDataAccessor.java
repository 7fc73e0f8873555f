/*
 * Appends to a caller's base SELECT a where clause with one equality test per search criterion,
 * then an order by, and for findAll an offset/fetch page window. It binds the criteria's values as
 * string parameters in list order. where and prepare walk the list in the same order, so the n-th
 * placeholder always gets the n-th criterion's value. findAll returns a live result set on the
 * caller's connection, and getCount wraps the same filtered query in a count.
 */
package com.rennero.raymedi.webreporter.util;

import com.rennero.smart.api.metamodel.Search;
import com.rennero.smart.api.util.APIUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Runs a handler's query with the request's search criteria, order and page.
 */
public class POSDataAccessor {

    /**
     * The query's rows where each criterion's attribute equals its value, ordered by orderBy (else
     * the id attribute), and the page's window when limit is above 0.
     */
    public static ResultSet findAll(List<Search> searchList, String orderBy, int page, int limit, String idAttributeName,
            String query, Connection connection) throws SQLException {
        // The base query must end where a where clause can follow, because the clause is appended
        // directly after it. Example: "select * from c", criterion area and no orderBy, with id
        // attribute id, gives "select * from c where area = ? order by id".
        String sql = query + where(searchList) + " order by " + (orderBy != null ? orderBy : idAttributeName);
        // A limit of 0 or less adds no window and returns every matching row; the order by above
        // is always present, as OFFSET/FETCH requires.
        if (limit > 0) {
            // The offset comes from APIUtils.getStartPosition(page, limit); in CustomerTest, page
            // 2 with limit 2 over three customers leaves only the third.
            sql += " offset " + APIUtils.getStartPosition(page, limit) + " rows fetch next " + limit + " rows only";
        }
        PreparedStatement ps = prepare(sql, searchList, connection);
        // The caller closes only the result set; the statement goes with it.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    public static int getCount(List<Search> searchList, String query, Connection connection) throws SQLException {
        // The derived table gets the alias counted, and no order by or window is added, so the
        // count covers every match (3 in CustomerTest while its page shows 1).
        try (PreparedStatement ps = prepare("select count(*) from (" + query + where(searchList) + ") counted", searchList, connection);
                ResultSet rs = ps.executeQuery()) {
            // count(*) without group by always yields exactly one row, so next() is not checked.
            rs.next();
            return rs.getInt(1);
        }
    }

    private static String where(List<Search> searchList) {
        StringBuilder where = new StringBuilder();
        if (searchList != null) {
            for (Search search : searchList) {
                where.append(where.length() == 0 ? " where " : " and ").append(search.getAttribute()).append(" = ?");
            }
        }
        return where.toString();
    }

    private static PreparedStatement prepare(String sql, List<Search> searchList, Connection connection) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        if (searchList != null) {
            for (int i = 0; i < searchList.size(); i++) {
                // JDBC parameters are 1-based, and every value is bound as a string whatever the
                // column type.
                ps.setString(i + 1, searchList.get(i).getValue());
            }
        }
        return ps;
    }
}
