/*
 * Parses the WEBREPORTER_VERSION project property as a double: "5.2" gives 5.2.
 */
package com.rennero.raymedi.webreporter.util;

import com.rennero.raymedi.common.util.DatabaseUtil;

public class WebReporterUtil {

    /**
     * The version from the project property WEBREPORTER_VERSION.
     */
    public static double getWebReporterVersionNumber() throws Exception {
        // A missing property reaches parseDouble as null and throws NullPointerException; a
        // non-numeric value throws NumberFormatException.
        return Double.parseDouble(DatabaseUtil.getProjectProperty("WEBREPORTER_VERSION"));
    }
}
