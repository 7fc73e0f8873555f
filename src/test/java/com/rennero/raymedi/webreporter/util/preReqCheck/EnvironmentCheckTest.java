/*
 * Runs EnvironmentCheck as a child process from a/b/c with a localdata.ini written three levels
 * up, then checks its exit code and the project_properties it leaves. The first input makes the
 * command rewrite SAM_URL and four other properties. Changing only GFTSTORESERVER leaves
 * everything as loaded and gives exit 11. A missing key gives exit 2, and a missing file gives
 * exit 1.
 */
package com.rennero.raymedi.webreporter.util.preReqCheck;

import static org.junit.Assert.assertEquals;

import com.rennero.raymedi.TestDatabase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnvironmentCheckTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private String url;
    private Path workDir;

    @Before
    public void setUp() throws Exception {
        // A new database for each test, so one test's rewrites cannot reach another.
        url = TestDatabase.h2(root.getRoot().toPath());
        workDir = Files.createDirectories(root.getRoot().toPath().resolve("a/b/c"));
    }

    private int run(String localdata) throws Exception {
        // Each call overwrites the previous file at the temporary root.
        Files.writeString(root.getRoot().toPath().resolve("localdata.ini"), localdata);
        return TestDatabase.run(workDir, url, "sa", "", "POS", EnvironmentCheck.class.getName());
    }

    private String samUrl() throws Exception {
        try (Connection con = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = con.createStatement().executeQuery("select prop_value from project_properties where prop_name = 'SAM_URL'")) {
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    public void switchesTheProjectPropertiesInDevMode() throws Exception {
        assertEquals(0, run("GFTPROV_SERVERPATH=http://labtest.x\nGFTSTORESERVER=storetest.x\nGFTSERVER=samtest.x\n"));
        // SAM_URL must have moved from its loaded value to the expected one.
        assertEquals("http://labtest.example", samUrl());
        try (Connection con = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = con.createStatement().executeQuery("select count(*) from project_properties where prop_value in "
                        + "('mysqldb:7373', 'https://sites1.example/', 'https://sites1.example/Alert', "
                        + "'http://labtest.example/license_module/addonActivation.php?req=plugin')")) {
            rs.next();
            // 4 rows must carry the four expected values.
            assertEquals(4, rs.getInt(1));
        }
    }

    @Test
    public void leavesOtherEnvironmentsUnchanged() throws Exception {
        // Only GFTSTORESERVER differs from the first test's input, and that alone gives exit 11
        // with no rewrite.
        assertEquals(11, run("GFTPROV_SERVERPATH=http://labtest.x\nGFTSTORESERVER=store.live\nGFTSERVER=samtest.x\n"));
        // SAM_URL keeps the value the script loaded.
        assertEquals("http://localhost:8089", samUrl());
    }

    @Test
    public void exitsTwoForAMissingKeyAndOneForAMissingFile() throws Exception {
        // GFTSERVER is left out, which the command reports with exit 2.
        assertEquals(2, run("GFTPROV_SERVERPATH=http://labtest.x\nGFTSTORESERVER=storetest.x\n"));
        Files.delete(root.getRoot().toPath().resolve("localdata.ini"));
        // With no localdata.ini at all, the exit code is 1.
        assertEquals(1, TestDatabase.run(workDir, url, "sa", "", "POS", EnvironmentCheck.class.getName()));
    }
}
