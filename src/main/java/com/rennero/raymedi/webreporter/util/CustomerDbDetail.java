/*
 * Quartz job that gathers database diagnostics and posts them as JSON to the SAM service. execute
 * delegates to dbDetail, which collects several values: per-database data and log sizes from
 * view_database_size, the server version string, and a .NET version from an ini file placed
 * relative to deploymentRootPath. It adds identity values from PostToSam and sends one POST. Every
 * exception inside dbDetail is caught and printed, so the job never reports failure to the
 * scheduler.
 */
package com.rennero.raymedi.webreporter.util;

import com.rennero.raymedi.common.util.ConnectionUtil;
import com.rennero.raymedi.common.util.DatabaseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONObject;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class CustomerDbDetail implements Job {

    static Logger LOGGER = Logger.getLogger("CustomerDbDetail.class");
    /**
     * Static, so it persists across job runs; each load adds keys to it, and a key from an earlier
     * file stays unless a later file overwrites it.
     */
    private static Properties dotnetConfig = new Properties();


    @Override
    public void execute(JobExecutionContext jec) throws JobExecutionException {
        dbDetail();
    }

    /**
     * Resolves the base directory in order: catalina.base, then catalina.home, then the parent of
     * user.dir. It throws only when none of the three properties is set.
     */
    public Path deploymentRootPath() {
        String catalinaBase = System.getProperty("catalina.base");
        String catalinaHome = System.getProperty("catalina.home");
        String userDir = System.getProperty("user.dir");
        if (catalinaBase != null) {
            return Paths.get(catalinaBase);
        }
        if (catalinaHome != null) {
            return Paths.get(catalinaHome);
        }
        if (userDir != null) {
            return Paths.get(userDir, "..");
        }
        throw new RuntimeException("Unable to discover deployment root directory");
    }

    public void dbDetail() {

        LOGGER.info("Getting customer db statistics details :::: ");

        Connection con = null;
        ResultSet rs = null;
        ResultSet ver = null;

        try {

            con = ConnectionUtil.getConnection();
            String dbDetailQuery = "select database_name,database_size_bytes,database_type_desc from view_database_size";

            rs = DatabaseUtil.getResultSet(dbDetailQuery);
            List<Map<String, Object>> dbSizeList = new ArrayList<>();
            while (rs.next()) {
                String dbname = rs.getString("database_name");
                long dbSize = rs.getLong("database_size_bytes");
                // Rows typed ROWS are stored under dbSize; any other type is stored under logSize.
                String dbDesc = "ROWS".equalsIgnoreCase(rs.getString("database_type_desc")) ? "dbSize" : "logSize";

                // Looks for an entry with the same name, ignoring case, and if it finds one writes
                // this size into it as a side effect of map; when nothing matches it yields a
                // fresh empty map. For example, rows (shop, 100, ROWS) and (SHOP, 20, LOG) end as
                // one entry {dbname=shop, dbSize=100, logSize=20}.
                Map<String, Object> sizeMap = dbSizeList.stream()
                        .filter((each) -> (dbname.equalsIgnoreCase(each.get("dbname").toString())))
                        .map(each -> {
                            each.put(dbDesc, dbSize);
                            return each;
                        }).findAny().orElse(new HashMap<>());

                // A non-empty map means an existing entry was just updated, so no new entry is
                // added.
                if (sizeMap.size() > 0) {
                    LOGGER.info("already dbname available in list appended now");
                    LOGGER.info(dbSizeList.toString());
                    continue;
                }

                sizeMap.put(dbDesc, dbSize);
                sizeMap.put("dbname",dbname);
                dbSizeList.add(sizeMap);
            }

            LOGGER.info("SizeMap ::: "+dbSizeList);
            JSONObject json = new JSONObject();

            //Find sql vesrion
            String sqlVersionQuery = "select @@version as version";
            String sqlVersion = "";
            ver = DatabaseUtil.getResultSet(sqlVersionQuery);
            if (ver.next()) {
                // The version is read as a Blob; JDBC Blob positions start at 1, so this copies
                // the whole value, decoded with the platform default charset.
                Blob blob = ver.getBlob("version");
                byte[] bdata = blob.getBytes(1, (int) blob.length());
                sqlVersion = new String(bdata);
            }
            LOGGER.info("SqlVerison ::: " + sqlVersion);

            //To find .NET Version
            LOGGER.info("To find dot net version - Read DotNetUpdate.ini file in application path");
            String fileName = "DotNetUpdate.ini";
            // The ini file is looked for two directories above the deployment root; if it is
            // missing, the version is sent as an empty string.
            String filepath = deploymentRootPath() + "/../../" + fileName;
            String dotNetVersion = "";
            File propertyFile = new File(filepath);
            if (propertyFile.exists()) {
                try (FileInputStream dotnetStream = new FileInputStream(filepath)) {
                    dotnetConfig.load(dotnetStream);
                }
                dotNetVersion = dotnetConfig.getProperty("DotNetVersion");
                LOGGER.info("DotNetVersion ::: "+ dotNetVersion);
            }else {
                LOGGER.info("DotNetVersion.ini file not exists in path ::"+ filepath);
            }

            // shopMastDtl is called before the identity getters are read.
            PostToSam postToSam = new PostToSam();
            postToSam.shopMastDtl();
            json.put("identity",postToSam.getIdentity());
            json.put("eIdentity",postToSam.geteIdentity());
            json.put("dbVersion",sqlVersion);
            json.put("dotNetVersion",dotNetVersion);
            json.put("dbInfo",dbSizeList);

            // The target is the SAM_URL project property with a fixed path appended.
            String samUrl = DatabaseUtil.getProjectProperty("SAM_URL") + "/connectplus/customer_database_info.php";
            LOGGER.info("SAM URL :::: "+samUrl);
            LOGGER.info("JSON String :: "+ json.toString());
            Client client = ClientBuilder.newClient();
            WebTarget webTarget = client.target(samUrl);
            Response samResponse = webTarget.request().post(Entity.entity(json.toString(), MediaType.APPLICATION_JSON_TYPE));
            String responseBody = samResponse.readEntity(String.class);
            client.close();

            LOGGER.info("SAM Response for posting :: customer_database_info" + samResponse.getStatus() +" Message ::: "+ responseBody);
        } catch (Exception e) {
            // Any failure, including the network call, is only printed, so execute never throws
            // JobExecutionException.
            e.printStackTrace();
        } finally {
            // Each resource is closed in its own try, so a failure closing one does not skip the
            // others.
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (ver != null) {
                try {
                    ver.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
