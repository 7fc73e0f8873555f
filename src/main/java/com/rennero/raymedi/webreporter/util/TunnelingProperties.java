/*
 * Standalone program that writes the gft_gateway.ini configuration. main first switches the shared
 * connection setup to standalone mode. writePropertyFile then builds a [CONFIG] section from
 * database and project property lookups: order number, customer id, base product, local server
 * path and peer group site. Table names get a RAYMEDI.. prefix when the base product is DE.
 */
package com.rennero.raymedi.webreporter.util;

import com.rennero.raymedi.common.util.ConnectionUtil;
import com.rennero.raymedi.common.util.DatabaseUtil;
import com.rennero.raymedi.common.util.SetupConfig;

import java.io.File;
import java.io.FileWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TunnelingProperties {

    private static final Logger logger = Logger.getLogger("TunnelingProperties.class");

    /**
     * Read once when the class loads; getDbPrefix and getBaseProduct both rely on it.
     */
    private static final String baseProduct = ConnectionUtil.getDBConfigProperty("BaseProduct");

    private String getPosOrderNo() throws Exception {
        logger.info("Getting the pos order no");
        String orderNoQuery = "select MSM_RAD_LIC_NO as orderNo from " + getDbPrefix() + "med_shop_mast";
        // The license number gets a -WR suffix, e.g. 123 becomes 123-WR.
        return String.format("%s-WR", DatabaseUtil.getString(orderNoQuery));
    }

    private String getCustomerId() throws Exception {
        logger.info("Getting the customer id");
        String customerIdQuery = "select MSM_CUSTOMERID as customerId from " + getDbPrefix() + "med_shop_mast";
        return DatabaseUtil.getString(customerIdQuery);
    }

    private String getBaseProduct() {
        logger.info("Getting the base product");
        return baseProduct;
    }

    /**
     * Returns RAYMEDI.. for DE, matched case-insensitively, so queries read e.g.
     * RAYMEDI..med_shop_mast; otherwise the prefix is empty.
     */
    public static String getDbPrefix() {
        logger.info("Getting the dbprefix");

        String dbPrefix = "";
        if ("DE".equalsIgnoreCase(baseProduct)) {
            dbPrefix = "RAYMEDI..";
        }
        return dbPrefix;
    }

    private String getPortValue() throws Exception {
        logger.info("Getting the port value");
        String query = "select prop_value as portValue from " + getDbPrefix() + "project_properties where prop_name = 'WR_PEER_GROUP_PORT'";
        return DatabaseUtil.getString(query);
    }

    private String getServerPath() throws Exception {
        logger.info("Getting the server path");
        // A local address on the port stored under WR_PEER_GROUP_PORT.
        return "http://localhost:" + getPortValue();
    }

    private String getPeerGroupUrl() throws Exception {
        return "http://" + DatabaseUtil.getProjectProperty("PEER_GROUP_SITE");
    }

    private void writePropertyFile() throws Exception {
        // The path is relative to the working directory; mkdir creates only this last level, so
        // its parent must already exist.
        File directory = new File("../../gft_gateway");
        if (!directory.exists()) {
            directory.mkdir();
        }
        File propertyFile = new File(directory + "/gft_gateway.ini");
        logger.info("Created the new file");
        // FileWriter replaces any existing file, and each line ends with CRLF.
        try (FileWriter fw = new FileWriter(propertyFile.getAbsoluteFile())) {

            fw.write("[CONFIG]\r\n");
            fw.write("ORDERNO=" + getPosOrderNo() + "\r\n");
            fw.write("CUSTOMERID=" + getCustomerId() + "\r\n");
            fw.write("PRODUCT=" + getBaseProduct() + "\r\n");
            fw.write("SERVERPATH=" + getServerPath() + "\r\n");
            fw.write("PEERGROUPSERVERPATH=" + getPeerGroupUrl() + "\r\n");

        }
        logger.info("Completed the file writing");
    }

    public static void main(String[] args) {
        TunnelingProperties tunnelingProperties = new TunnelingProperties();
        try {
            // Set before writePropertyFile runs any database lookup.
            SetupConfig.connection_standalone = true;
            tunnelingProperties.writePropertyFile();
        } catch (Exception e) {
            logger.log(Level.SEVERE, " Exception in main function of Tunneling properties ", e);
            // The exit status is 1 on any failure and 0 after a complete write.
            System.exit(1);
        }
        System.exit(0);
    }
}
