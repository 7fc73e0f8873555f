/*
 * Runs TunnelingProperties as its own process from webreporter/bin under a temporary root and
 * checks the gateway ini it writes two levels up, creating the folder. A second test checks that a
 * database that cannot be opened gives exit status 1.
 */
package com.rennero.raymedi.webreporter.util;

import static org.junit.Assert.assertEquals;

import com.rennero.raymedi.TestDatabase;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TunnelingPropertiesTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void writesTheGatewayIniFromTheDatabase() throws Exception {
        // The H2 database lives at the temporary root beside the folders.
        String url = TestDatabase.h2(root.getRoot().toPath());
        Path workDir = Files.createDirectories(root.getRoot().toPath().resolve("webreporter/bin"));
        // A fresh install: the gateway folder does not exist yet.
        Path ini = root.getRoot().toPath().resolve("gft_gateway/gft_gateway.ini");

        // The product DE reaches the child only through BaseProduct in the DB settings, and it
        // appears as PRODUCT in the ini.
        assertEquals(0, TestDatabase.run(workDir, url, "sa", "", "DE", TunnelingProperties.class.getName()));
        // Lines must end in CRLF under a [CONFIG] section; the other values come from the loaded
        // script.
        assertEquals("[CONFIG]\r\nORDERNO=1234-WR\r\nCUSTOMERID=CUST-0001\r\nPRODUCT=DE\r\nSERVERPATH=http://localhost:8085\r\n"
                + "PEERGROUPSERVERPATH=http://peergroup.example:7373\r\n", Files.readString(ini));
    }

    @Test
    public void exitsOneWhenTheDatabaseFails() throws Exception {
        Path workDir = Files.createDirectories(root.getRoot().toPath().resolve("webreporter/bin"));

        // IFEXISTS=TRUE makes H2 refuse to create the database none, so the first connection
        // fails.
        assertEquals(1, TestDatabase.run(workDir, "jdbc:h2:" + root.getRoot() + "/none;IFEXISTS=TRUE", "sa", "", "POS",
                TunnelingProperties.class.getName()));
    }
}
