/*
 * h2 creates a file database from a schema script and returns its URL. run writes a URL and
 * credentials into a temporary dbconfig.properties, puts that folder ahead of the test classpath,
 * starts mainClass with this JVM's java binary in the given working directory, and returns the
 * child's exit code. The child therefore reads these settings through ConnectionUtil's classpath
 * lookup.
 */
package com.rennero.raymedi;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The H2 stand-in of the shop's database for a test, and the project's commands run as their
 * users run them: in a JVM of their own, in a working folder, with DB settings on the classpath.
 */
public class TestDatabase {

    /** A new H2 database RAYMEDI in dir, loaded from stubs/schema.sql; its JDBC URL. */
    public static String h2(Path dir) throws SQLException {
        // MODE=MSSQLServer makes H2 accept SQL Server syntax; DATABASE_TO_UPPER=FALSE keeps
        // unquoted identifiers as written, and CASE_INSENSITIVE_IDENTIFIERS lets queries use them
        // in any case.
        String url = "jdbc:h2:" + dir.toAbsolutePath() + "/RAYMEDI;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        try (Connection con = DriverManager.getConnection(url, "sa", "")) {
            // runscript executes an SQL file; the path is relative, so the test JVM must run from
            // the project root.
            con.createStatement().execute("runscript from 'stubs/schema.sql'");
        }
        return url;
    }

    /** Runs mainClass in workDir with these DB settings; its exit code. */
    public static int run(Path workDir, String url, String user, String password, String baseProduct, String mainClass)
            throws IOException, InterruptedException {
        Properties dbConfig = new Properties();
        dbConfig.setProperty("DBUrl", url);
        dbConfig.setProperty("DBUser", user);
        dbConfig.setProperty("DBPassword", password);
        dbConfig.setProperty("BaseProduct", baseProduct);
        // Each call gets its own folder, so runs with different settings never share a file.
        Path settings = Files.createTempDirectory("dbconfig");
        try (Writer out = new FileWriter(settings.resolve("dbconfig.properties").toFile())) {
            dbConfig.store(out, null);
        }
        // Placed first, this dbconfig.properties wins over any other copy on the classpath,
        // because the resource lookup returns the first match.
        String classpath = settings + System.getProperty("path.separator") + System.getProperty("java.class.path");
        // inheritIO sends the child's output to the test log, and waitFor blocks until the child
        // exits, then returns its code.
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classpath, mainClass)
                .directory(workDir.toFile()).inheritIO().start().waitFor();
    }
}
