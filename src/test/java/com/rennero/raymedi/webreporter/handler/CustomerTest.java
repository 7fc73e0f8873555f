/*
 * Calls the Customer handler directly against an in-memory H2 database loaded from schema.sql,
 * switching base_product for each call to choose the product. The tests cover a paged listing with
 * Content-Range, summary and per-customer details; a by-id read under DE; and the NO_RECORDS body
 * when a criterion matches nothing.
 */
package com.rennero.raymedi.webreporter.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennero.raymedi.webreporter.servlet.InitWebReporterServlet;
import com.rennero.smart.api.core.APIRequest;
import com.rennero.smart.api.core.APIResponse;
import com.rennero.smart.api.metamodel.Resource;
import com.rennero.smart.api.metamodel.Search;
import com.rennero.smart.api.metamodel.Segment;
import com.rennero.smart.api.serializer.JSONSerializer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CustomerTest {

    private Connection connection;

    @Before
    public void setUp() throws Exception {
        // A named mem database lives only while a connection is open, so closing it in tearDown
        // drops the data and each test starts fresh from the script.
        connection = DriverManager.getConnection("jdbc:h2:mem:customers;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", "");
        connection.createStatement().execute("runscript from 'stubs/schema.sql'");
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
        // base_product is a JVM-wide static, so a value left by one test would leak into the next;
        // it is set back to POS here.
        InitWebReporterServlet.base_product = "POS";
    }

    /** Reads the customers as the framework's host does; the response. */
    private APIResponse read(String product, List<Search> criteria, int page, int limit, boolean byId) throws Exception {
        // read takes no product argument, so the product goes in through the servlet's static
        // field.
        InitWebReporterServlet.base_product = product;
        APIResponse response = new APIResponse(new JSONSerializer());
        // Segment("id") is passed as the id attribute; the APIRequest arguments are fields and
        // orderBy (both null here), time zone, page, limit, by-id flag and path.
        new Customer().read(new Resource("customers", new Segment("id")), criteria, connection,
                new APIRequest(null, null, "UTC", page, limit, byId, "/customers"), response);
        return response;
    }

    @Test
    public void listsAPageWithItsRangeSummaryAndDetails() throws Exception {
        // Page 2 of size 2 over the three customers leaves only the third.
        APIResponse response = read("POS", Collections.emptyList(), 2, 2, false);

        assertEquals(200, response.getStatus());
        // Content-Range reads first-last/total with 1-based positions: rows 3 to 3 of 3.
        assertEquals("3-3/3", response.getHeaders().get("Content-Range"));
        JSONObject body = new JSONObject(response.getSerializer().toString());
        JSONArray customers = body.getJSONArray("customers");
        assertEquals(1, customers.length());
        assertEquals("C3", customers.getJSONObject(0).getString("id"));
        JSONObject details = customers.getJSONObject(0).getJSONArray("details").getJSONObject(0);
        // Under POS, C3 is expected to show zero bills and zero credit.
        assertEquals(0, details.getInt("noOfBills"));
        assertEquals(0, details.getInt("creditBalance"));
        JSONObject summary = body.getJSONObject("summary");
        // count is the number of rows on this page, totalRecords the number of matches, and
        // totalPages is ceil(3/2) = 2.
        assertEquals(1, summary.getInt("count"));
        assertEquals(3, summary.getInt("totalRecords"));
        assertEquals(2, summary.getInt("totalPages"));
    }

    @Test
    public void deTakesTheDetailsFromTheCustomersRow() throws Exception {
        // The criterion id = C1 with byId set asks for one record, so the body holds a single
        // customer object rather than a customers array.
        APIResponse response = read("DE", List.of(new Search("id", "C1")), 1, 20, true);

        // A by-id read sets no Content-Range.
        assertNull(response.getHeaders().get("Content-Range"));
        JSONObject customer = new JSONObject(response.getSerializer().toString()).getJSONObject("customer");
        assertEquals("Ravi", customer.getString("salesMan"));
        JSONObject details = customer.getJSONArray("details").getJSONObject(0);
        // The expected 3 and 150.5 are C1's own values in the loaded script.
        assertEquals(3, details.getInt("noOfBills"));
        // A delta of 0 demands the exact double, which 150.5 has in binary.
        assertEquals(150.5, details.getDouble("creditBalance"), 0);
    }

    @Test
    public void writesNoRecordsWhenNothingMatches() throws Exception {
        // area = Nowhere matches no row.
        APIResponse response = read("POS", List.of(new Search("area", "Nowhere")), 1, 20, false);

        // An empty result is reported in the body as errorCode NO_RECORDS; the status is not
        // checked.
        assertEquals("NO_RECORDS", new JSONObject(response.getSerializer().toString()).getString("errorCode"));
        assertNull(response.getHeaders().get("Content-Range"));
    }
}
