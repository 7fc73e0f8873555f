/* Stand-in of SAM, the vendor's server: accepts the web reporter's POSTs, records each body, answers 200. */
package com.rennero.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class SamServer {

    /** Serves /connectplus/customer_database_info.php on localhost:port; each body is a line of record. */
    public static HttpServer start(int port, Path record) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/connectplus/customer_database_info.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("SAM received: " + body);
            Files.writeString(record, body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            byte[] answer = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Arguments: the port (8089, as SAM_URL in stubs/schema.sql) and the record file (sam-received.log). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, Paths.get(args.length > 1 ? args[1] : "sam-received.log"));
        System.out.println("SAM stand-in listening on http://localhost:" + port);
    }
}
