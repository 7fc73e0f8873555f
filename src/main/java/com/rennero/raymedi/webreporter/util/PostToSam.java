/*
 * shopMastDtl reads the shop's customer id and licence number from med_shop_mast into the two
 * fields, and the getters return them. Both stay null until it has run, or when the table has no
 * row.
 */
package com.rennero.raymedi.webreporter.util;

import com.rennero.raymedi.common.util.DatabaseUtil;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * The shop's identity that SAM knows it by.
 */
public class PostToSam {

    private String identity;
    private String eIdentity;

    public void shopMastDtl() throws Exception {
        try (Connection con = DatabaseUtil.getConnection();
                ResultSet rs = con.createStatement().executeQuery("select MSM_CUSTOMERID, MSM_RAD_LIC_NO from med_shop_mast")) {
            // Only the first row is read; the query has no order, so with several rows the
            // database decides which one that is.
            if (rs.next()) {
                identity = rs.getString("MSM_CUSTOMERID");
                eIdentity = rs.getString("MSM_RAD_LIC_NO");
            }
        }
    }

    public String getIdentity() {
        return identity;
    }

    public String geteIdentity() {
        return eIdentity;
    }
}
