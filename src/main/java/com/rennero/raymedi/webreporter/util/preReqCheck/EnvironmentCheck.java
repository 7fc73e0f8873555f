/*
 * Prepares a test installation. main reads localdata.ini three directories above the working
 * directory, and only when its server settings point at test hosts does it overwrite five
 * project_properties rows with fixed test values. Each outcome ends the process with its own exit
 * code, so a caller can tell a non-test machine (11) from a missing file (1), a missing property
 * (2), or I/O, SQL and other failures (3, 4, 5).
 */
package com.rennero.raymedi.webreporter.util.preReqCheck;

import com.rennero.raymedi.common.util.DatabaseUtil;
import com.rennero.raymedi.common.util.SetupConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EnvironmentCheck {

	private static final Logger LOGGER = Logger.getLogger("EnvironmentCheck.class");

	public static boolean checkIsDevMode() throws Exception {

		boolean isDevMode = false;

		Properties myProp = new Properties();
		try (InputStream input = new FileInputStream("../../../localdata.ini")) {
			myProp.load(input);
		}

		String gftprov_serverpath, gftstoreserver, gftserver;

		gftprov_serverpath = myProp.getProperty("GFTPROV_SERVERPATH");
		gftstoreserver = myProp.getProperty("GFTSTORESERVER");
		gftserver = myProp.getProperty("GFTSERVER");

		// All three keys must be present, since contains on a missing property throws
		// NullPointerException. GFTSTORESERVER must contain storetest and the other two must
		// contain labtest or samtest, so samtest, storetest and labtest passes, while a store
		// server without storetest fails.
		if ((gftprov_serverpath.contains("labtest") || gftprov_serverpath.contains("samtest")) && gftstoreserver.contains("storetest")
				&& (gftserver.contains("labtest") || gftserver.contains("samtest"))) {
			isDevMode = true;
		}
		return isDevMode;
	}

	public static void updateDevConfiguration(Map<String, String> devProps) throws Exception {

		Connection con = DatabaseUtil.getConnection();

		// Runs one update per entry over the single connection; a name with no matching row
		// updates nothing and the loop carries on.
		for (Map.Entry<String, String> props : devProps.entrySet()) {

			LOGGER.info("Key:::::::::" + props.getKey());
			LOGGER.info("val:::::::::" + props.getValue());

			String query = "update project_properties set prop_value=? where prop_name=?";

			PreparedStatement ps = con.prepareStatement(query);
			ps.setString(1, props.getValue());
			ps.setString(2, props.getKey());
			ps.executeUpdate();
			ps.close();
		}
		con.close();
	}

	public static Map<String, String> getdevProperties() {

		Map<String, String> map = new HashMap<String, String>();

		map.put("SAM_URL", "http://labtest.example");
		map.put("PEER_GROUP_SITE", "mysqldb:7373");
		map.put("TRUEALERT_BASE_URL", "https://sites1.example/");
		map.put("TRUEALERTS_URL", "https://sites1.example/Alert");
		map.put("ECOMMERCE_SAM_URL", "http://labtest.example/license_module/addonActivation.php?req=plugin");
		return map;

	}

	public static void main(String[] args) {
		SetupConfig.connection_standalone = true;
		try {
			if (checkIsDevMode()) {
				Map<String, String> devProps = getdevProperties();
				updateDevConfiguration(devProps);
				System.exit(0);
			} else {
				System.exit(11);
			}
		} catch (FileNotFoundException e) {
			LOGGER.log(Level.SEVERE, "FileNotFoundException ::::", e);
			System.exit(1);
		} catch (NullPointerException e) {
			LOGGER.log(Level.SEVERE, "NullPointerException ::::", e);
			System.exit(2);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "IOException ::::", e);
			System.exit(3);
		} catch (SQLException e) {
			LOGGER.log(Level.SEVERE, "SQLException ::::", e);
			System.exit(4);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception ::::", e);
			System.exit(5);
		}
	}
}
