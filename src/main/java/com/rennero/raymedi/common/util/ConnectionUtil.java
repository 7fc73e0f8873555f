/*
 * Loads dbconfig.properties from the classpath once, when the class initializes, and serves its
 * keys. getConnection chooses by the SetupConfig flag: either a DriverManager connection built
 * from DBUrl, DBUser and DBPassword, or one taken from a JNDI DataSource. Each call gives a new
 * connection that the caller owns and closes.
 */
package com.rennero.raymedi.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Connections to the shop's database. The DB settings are the classpath file dbconfig.properties.
 */
public class ConnectionUtil {

    private static final String DATA_SOURCE = "java:comp/env/jdbc/raymedi";
    private static final Properties dbConfig = new Properties();

    static {
        try (InputStream in = ConnectionUtil.class.getResourceAsStream("/dbconfig.properties")) {
            // Runs once per class loader, so later edits to the file are not seen by a running
            // process.
            dbConfig.load(in);
        } catch (IOException e) {
            // An I/O failure fails class initialization: the first use throws
            // ExceptionInInitializerError, and any later use throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static String getDBConfigProperty(String key) {
        // Null when the key is absent.
        return dbConfig.getProperty(key);
    }

    /**
     * Standalone commands connect from the DB settings; the web app takes a connection from its
     * container's DataSource.
     */
    public static Connection getConnection() throws SQLException, NamingException {
        // The flag is read on every call, so it must be set before the first query, not merely
        // before this class loads.
        if (SetupConfig.connection_standalone) {
            return DriverManager.getConnection(getDBConfigProperty("DBUrl"), getDBConfigProperty("DBUser"),
                    getDBConfigProperty("DBPassword"));
        }
        DataSource dataSource = (DataSource) new InitialContext().lookup(DATA_SOURCE);
        return dataSource.getConnection();
    }
}
