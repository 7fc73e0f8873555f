/*
 * Runs the CustomerDbDetail job in a separate JVM against a MariaDB server on localhost:3306 and
 * checks the JSON that reached the listener. The test points SAM_URL at a local HTTP listener from
 * SamServer, writes DotNetUpdate.ini at the temporary root, and adds REPORTS rows to
 * database_files. The child enters through this class's main, which sets the standalone flag and
 * runs execute itself.
 */
package com.rennero.raymedi.webreporter.util;

import static org.junit.Assert.assertEquals;

import com.rennero.raymedi.TestDatabase;
import com.rennero.raymedi.common.util.SetupConfig;
import com.rennero.stubs.SamServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Against the MariaDB stand-in that stubs/mariadb.sh starts. */
public class CustomerDbDetailTest {

    private static final String URL = "jdbc:mariadb://localhost:3306/RAYMEDI";

    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private Connection con;

    /** The job as its scheduler runs it, with the standalone connection of the DB settings. */
    public static void main(String[] args) throws Exception {
        // Must be set before execute opens any connection, since the child JVM has no JNDI
        // container.
        SetupConfig.connection_standalone = true;
        // A null JobExecutionContext is passed, so this path only works while the job does not use
        // its context.
        new CustomerDbDetail().execute(null);
    }

    @Before
    public void setUp() throws Exception {
        con = DriverManager.getConnection(URL, "raymedi", "raymedi");
        // Two REPORTS rows, a LOG of 5000 and a ROWS of 70000, which the job must fold into a
        // single dbInfo entry.
        con.createStatement().execute("insert into database_files values ('REPORTS', 5000, 'LOG'), ('REPORTS', 70000, 'ROWS')");
    }

    @After
    public void tearDown() throws Exception {
        // Removes only this test's rows, so the other database_files rows stay for the next run.
        con.createStatement().execute("delete from database_files where database_name = 'REPORTS'");
        // Points SAM_URL back at its fixed value after the test moved it to the listener's port.
        con.createStatement().execute("update project_properties set prop_value = 'http://localhost:8089' where prop_name = 'SAM_URL'");
        con.close();
    }

    @Test
    public void postsTheDatabaseStatisticsToSam() throws Exception {
        Path received = root.newFile("sam.log").toPath();
        // Port 0 lets the OS choose a free port, which getAddress().getPort() reads below.
        HttpServer sam = SamServer.start(0, received);
        con.createStatement().execute("update project_properties set prop_value = 'http://localhost:" + sam.getAddress().getPort()
                + "' where prop_name = 'SAM_URL'");
        // Written at the temporary root, three levels above the working directory a/b/c, where the
        // job is expected to look.
        Files.writeString(root.getRoot().toPath().resolve("DotNetUpdate.ini"), "DotNetVersion=4.8\n");
        Path workDir = Files.createDirectories(root.getRoot().toPath().resolve("a/b/c"));
        try {
            // The child runs this class's main, so the job connects with the written DB settings;
            // exit code 0 means main returned normally.
            assertEquals(0, TestDatabase.run(workDir, URL, "raymedi", "raymedi", "POS", CustomerDbDetailTest.class.getName()));
        } finally {
            // Stopped in finally, so the port is freed even when the child fails.
            sam.stop(0);
        }

        // The received file must hold exactly one JSON object for this parse to succeed.
        JSONObject json = new JSONObject(Files.readString(received));
        assertEquals("CUST-0001", json.getString("identity"));
        assertEquals("1234", json.getString("eIdentity"));
        assertEquals("4.8", json.getString("dotNetVersion"));
        // dbVersion is compared with what the server itself reports, so the test holds on any
        // server version.
        try (ResultSet rs = con.createStatement().executeQuery("select @@version")) {
            rs.next();
            assertEquals(rs.getString(1), json.getString("dbVersion"));
        }
        JSONArray dbInfo = json.getJSONArray("dbInfo");
        assertEquals(2, dbInfo.length());
        // REPORTS is expected as the second entry; the first entry, whose dbSize is checked below,
        // does not come from this test's inserts.
        JSONObject reports = dbInfo.getJSONObject(1);
        assertEquals("REPORTS", reports.getString("dbname"));
        assertEquals(70000, reports.getLong("dbSize"));
        assertEquals(5000, reports.getLong("logSize"));
        assertEquals(104857600, dbInfo.getJSONObject(0).getLong("dbSize"));
    }
}
