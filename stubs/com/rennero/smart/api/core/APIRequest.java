/* Stand-in of the smart API framework (the maker's, not served): only what Customer and POSDataAccessor call. */
package com.rennero.smart.api.core;

public class APIRequest {
    private final String[] fields;
    private final String orderBy;
    private final String tenantTimeZoneId;
    private final int page;
    private final int limit;
    private final boolean searchById;
    private final String pathInfo;

    public APIRequest(String[] fields, String orderBy, String tenantTimeZoneId, int page, int limit, boolean searchById, String pathInfo) {
        this.fields = fields;
        this.orderBy = orderBy;
        this.tenantTimeZoneId = tenantTimeZoneId;
        this.page = page;
        this.limit = limit;
        this.searchById = searchById;
        this.pathInfo = pathInfo;
    }

    public String[] getFields() { return fields; }
    public String getOrderBy() { return orderBy; }
    public String getTenantTimeZoneId() { return tenantTimeZoneId; }
    public int getPage() { return page; }
    public int getLimit() { return limit; }
    public boolean isSearchById() { return searchById; }
    public String getPathInfo() { return pathInfo; }
}
