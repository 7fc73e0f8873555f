/*
 * Runs PostToCRMInsert as a child process in a folder holding patch.log and patchStatus.txt, then
 * checks the single POST_TO_CRM row it inserts. The row must hold XML metadata from med_shop_mast,
 * WEBREPORTER_VERSION and the status, plus the version and status columns, the host name and the
 * zipped log. A second test points the command at a database that does not exist and expects its
 * failure status.
 */
package com.rennero.raymedi.webreporter.util.postpatchsatustosam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rennero.raymedi.TestDatabase;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PostToCRMInsertTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void insertsOnePatchRowWithTheZippedLog() throws Exception {
        String url = TestDatabase.h2(root.getRoot().toPath());
        Path workDir = root.newFolder("patch").toPath();
        // Both files must be in the working directory, since the command reads them by relative
        // name.
        Files.writeString(workDir.resolve("patch.log"), "step 1 done\nstep 2 done\n");
        // The trailing newline is trimmed away, so the row holds plain SUCCESS.
        Files.writeString(workDir.resolve("patchStatus.txt"), "SUCCESS\n");

        assertEquals(0, TestDatabase.run(workDir, url, "sa", "", "POS", PostToCRMInsert.class.getName()));
        try (Connection con = DriverManager.getConnection(url, "sa", "");
                ResultSet rs = con.createStatement().executeQuery("select * from POST_TO_CRM")) {
            rs.next();
            // WebReporterVersion is the parsed double printed back, so the property must
            // round-trip to 5.2.
            assertEquals("<PatchDetails><CustomerId>CUST-0001</CustomerId><LicenceNo>1234</LicenceNo>"
                    + "<WebReporterVersion>5.2</WebReporterVersion><PatchStatus>SUCCESS</PatchStatus></PatchDetails>",
                    rs.getString("PTC_META_DATA"));
            assertEquals("5.2", rs.getString("PTC_PATCH_VERSION"));
            assertEquals("SUCCESS", rs.getString("PTC_PATCH_STATUS"));
            // Parent and child run on the same host, so the host name the command stored must
            // match this one.
            assertEquals(InetAddress.getLocalHost().getHostName(), rs.getString("PTC_SYSTEM_NAME"));
            // The attachment column holds the zip bytes; its one entry must be patch.log with the
            // log's exact bytes.
            try (ZipInputStream zip = new ZipInputStream(rs.getBinaryStream("PTC_ATTACHMENT"))) {
                assertEquals("patch.log", zip.getNextEntry().getName());
                assertArrayEquals(Files.readAllBytes(workDir.resolve("patch.log")), zip.readAllBytes());
            }
            // Exactly one row, so the command inserts only once.
            assertFalse(rs.next());
        }
    }

    @Test
    public void exits5021WhenTheDatabaseIsUnreachable() throws Exception {
        Path workDir = root.newFolder("patch").toPath();
        // Both input files exist, so only the database can fail.
        Files.writeString(workDir.resolve("patch.log"), "log");
        Files.writeString(workDir.resolve("patchStatus.txt"), "FAILED");

        // A POSIX exit status keeps the low 8 bits of 5021.
        assertEquals(5021 & 0xFF, TestDatabase.run(workDir, "jdbc:h2:" + root.getRoot() + "/none;IFEXISTS=TRUE", "sa", "", "POS",
                PostToCRMInsert.class.getName()));
    }
}
