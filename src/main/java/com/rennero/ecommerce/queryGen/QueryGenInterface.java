/*
 * Implementations build one SQL dialect's item, count, group-by, log and customer-id queries, and
 * a timestamp literal; per the tests, setVersion picks which views the queries join.
 */
package com.rennero.ecommerce.queryGen;

/**
 * The item queries of one database dialect.
 */
public interface QueryGenInterface {

	void setVersion(String version);

	String getQuery(String isLocationSpec);

	String getCountQuery(String isLocationSpec);

	String getGroupBy();

	String getTimeStampValue(String timeStamp);

	String getLogQuery();

	String getCustomerIdQuery();
}
