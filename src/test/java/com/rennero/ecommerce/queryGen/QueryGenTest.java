/*
 * Tests QueryMySQL and QueryOracle through QueryGenInterface with one shared helper. The helper
 * checks that a version containing a semicolon is refused, that v2 makes every query join the v2
 * views and carry the extra field, and that switching the same object to v1 drops both. Each test
 * then checks its dialect's timestamp: MySQL passes the milliseconds through, while Oracle formats
 * them in the JVM's default zone.
 */
package com.rennero.ecommerce.queryGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

public class QueryGenTest {

    /**
     * A field expected only under v2; its absence after the switch to v1 shows that the version is
     * not sticky.
     */
    private static final String EXTRA_FIELDS = "b.reOrderQty";

    /** The version's views and fields in every query, then v1's plain ones, null for an unknown isLocationSpec, and a bad version refused. */
    private void assertVersionedQueries(QueryGenInterface queryGen) {
        // Runs before any valid setVersion, so the refusal cannot depend on earlier state.
        assertThrows(IllegalArgumentException.class, () -> queryGen.setVersion("v2;drop"));
        queryGen.setVersion("v2");
        // Both location cases, Y and N, must take the versioned join.
        for (String query : new String[] { queryGen.getQuery("Y"), queryGen.getQuery("N") }) {
            assertTrue(query, query.contains("vuItemMasterv2 a right join vuOrderItemListv2 b") && query.contains(EXTRA_FIELDS));
        }
        assertTrue(queryGen.getCountQuery("Y").contains("vuItemMasterv2 a right join vuOrderItemListv2 b"));
        assertTrue(queryGen.getCountQuery("N").contains("vuItemMasterv2 a right join vuOrderItemListv2 b"));
        assertTrue(queryGen.getGroupBy().contains(EXTRA_FIELDS));
        // Only Y and N are known; any other value gives null, not an exception.
        assertNull(queryGen.getQuery("X"));
        // The customer-id query is the same whatever the version.
        assertEquals("select MSM_CUSTOMER_ID from med_shop_mast", queryGen.getCustomerIdQuery());

        // The same object, switched to v1, leaves the first version's views and fields behind.
        queryGen.setVersion("v1");
        assertTrue(queryGen.getQuery("Y").contains("vuItemMaster a right join vuOrderItemList b"));
        assertTrue(queryGen.getCountQuery("N").contains("vuItemMaster a right join vuOrderItemList b"));
        assertFalse(queryGen.getGroupBy().contains(EXTRA_FIELDS));
    }

    @Test
    public void mySqlBuildsTheVersionedAndPlainQueries() {
        QueryGenInterface queryGen = new QueryMySQL();
        assertVersionedQueries(queryGen);
        // MySQL returns the millisecond string unchanged.
        assertEquals("1000", queryGen.getTimeStampValue("1000"));
    }

    @Test
    public void oracleBuildsTheVersionedQueriesAndFormatsTheTimestamp() {
        QueryGenInterface queryGen = new QueryOracle();
        assertVersionedQueries(queryGen);
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally; under UTC, 1000 ms is
        // exactly one second past the epoch.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1970-01-01 00:00:01", queryGen.getTimeStampValue("1000"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
