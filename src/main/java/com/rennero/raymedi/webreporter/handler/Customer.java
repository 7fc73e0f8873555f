/*
 * Serves a read request for customer records by running one fixed SELECT over CUSTOMERLIST through
 * POSDataAccessor and streaming each row through the response serializer. The base product decides
 * two things: the sales rep column and where the balance figures come from. List requests also
 * count all matches, set a Content-Range header and write a paging summary. A search by id writes
 * one record under a singular name. When no field list is requested, each record gets a details
 * segment with its bill count and credit balance, and SQL errors surface as DataAccessException.
 */
package com.rennero.raymedi.webreporter.handler;

import com.rennero.raymedi.webreporter.servlet.InitWebReporterServlet;
import com.rennero.raymedi.webreporter.util.POSDataAccessor;
import com.rennero.smart.api.core.APIRequest;
import com.rennero.smart.api.core.APIResponse;
import com.rennero.smart.api.db.DBUtils;
import com.rennero.smart.api.db.DataAccessException;
import com.rennero.smart.api.handler.DefaultAPIRead;
import com.rennero.smart.api.metamodel.ModelDefinitionException;
import com.rennero.smart.api.metamodel.Resource;
import com.rennero.smart.api.metamodel.Search;
import com.rennero.smart.api.metamodel.Segment;
import com.rennero.smart.api.serializer.SerializerInterface;
import com.rennero.smart.api.util.APIErrorCodes;
import com.rennero.smart.api.util.APIUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.javalite.common.Inflector;

public class Customer extends DefaultAPIRead {
    private static final Logger LOGGER = Logger.getLogger("Customer.class");
    private static final String CONTENT_RANGE = "Content-Range";
    private static final String HYPHEN = "-";
    private static final String FORWARD_SLASH = "/";

    /**
     * Only ever set to true, inside processRead; it decides whether the customer id is appended to
     * the balance subquery.
     */
    private Boolean isDe = false;  // This will be set if base product is DE


    protected void processRead(APIRequest apiRequest, APIResponse apiResponse) throws IOException, SQLException, DataAccessException, ModelDefinitionException {
        SerializerInterface serializer = apiResponse.getSerializer();
        String[] fields = apiRequest.getFields();
        String orderBy = apiRequest.getOrderBy();
        String timeZoneId = apiRequest.getTenantTimeZoneId();
        int page = apiRequest.getPage();
        int limit = apiRequest.getLimit();
        boolean isSearchById = apiRequest.isSearchById();
        List<Search> searchList = getSearchCriteriaList();
        String repColumn, subQuery;
        // DE names the sales rep column REPNAME and sums outstanding and the count of S/O bill
        // types per ledger; other products use REP and a constant query that returns zero for both
        // figures.
        if("DE".equalsIgnoreCase(InitWebReporterServlet.base_product)){
            isDe = true;
            repColumn = "REPNAME";
            subQuery =  "SELECT SUM(OUTSTANDING) AS creditBalance, SUM(CASE WHEN TRANSTYPE IN ('S','O') THEN 1 ELSE 0 END) as noOfBills from MOB_BILLWISEOUT where LEDGERCODE = ";

        } else {
            repColumn = "REP";
            subQuery = "SELECT 0 AS creditBalance, 0 as noOfBills from DUAL";
        }
        // The inner select renames CUSTOMERLIST columns to API attribute names so search, ordering
        // and serialization can use them; creditDaysLeft is credit days minus age when credit days
        // is positive, e.g. 30 and 12 give 18, and 0 when credit days is null or zero.
        String query = "SELECT id, name, address1 , address2,noOfBills,area, mobile, creditLimit, creditDays, creditDaysLeft, loginId, " +
                "isOffer, isQty, isFree, salesMan,salesManCode, syncTs,email, allowBilling, companyCode, customerAlias, status, " +
                "multiCompanyCode, noOrderRemarks, onlineAutoBill, outstanding, gstNumber, aadharNumber, panNumber, isGstExempted," +
                " stateCode, isCreditAllowed,isVoucherLock,custPaymentMode,custChqPymtDays,beatCode,marketCode,areaCode," +
                "customerLatitude,customerLongtitude,custReceiptMode,tinNo,priceLevelId,Pincode,dealerDiscountApplicable,dueBillsLimit " +
                "from(SELECT CUST_CODE as id, CUST_NAME as name, CUST_ADDR1 as address1, CUST_ADDR2 as address2, CUST_PLACE as area, " +
                "CUST_PHONE as mobile, CUST_CRLIMIT as creditLimit, CUST_CRDAYS as creditDays, case when isnull(CUST_CRDAYS,0)>0 " +
                "then (isnull(CUST_CRDAYS,0)-isnull(CUST_AGE,0)) else 0 end as creditDaysLeft, LOGIN_ID as loginId, SHOW_OFF as isOffer," +
                "SHOW_QTY as isQty, SHOW_FQTY as isFree,"+ repColumn +" as salesMan, REP_CODE as salesManCode, SYNC_TS as syncTs," +
                "email, ALLOW_BILLING as allowBilling, COMPANY_CODE as companyCode, CUSTOMER_ALIAS as customerAlias, " +
                "STATUS as status, MULTI_COMPANY_CODE as multiCompanyCode, NO_ORDER_REMARKS as noOrderRemarks, " +
                "ONLINE_AUTO_BILL as onlineAutoBill, OUTSTANDING as outstanding, GST_NO as gstNumber, AADHAR_NO as aadharNumber, " +
                "PAN_NO as panNumber, IS_EXEMPTED as isGstExempted, STATE_CODE as stateCode,IS_Credit_Allowed as isCreditAllowed " +
                ",ISVOUCHERLOCK as isVoucherLock,CUSTPAYMENTMODE  as custPaymentMode ,CUSTCHQPYMTDAYS as custChqPymtDays ," +
                "BEATCODE as beatCode,MARKETCODE as marketCode,AREA as areaCode,Place_latitude as customerLatitude  , " +
                "Place_longtitude as  customerLongtitude, no_of_sales_purc_bills as noOfBills," +
                "cust_receipt_mode as custReceiptMode,tin_no as tinNo,price_level_id as priceLevelId," +
                "Pincode as Pincode,dealer_disc_applies as dealerDiscountApplicable," +
                "due_bills_limit as dueBillsLimit  from CUSTOMERLIST)CUSTOMERLIST ";
        // Checked before any status or output, so a missing serializer fails the request with
        // nothing written.
        if (serializer == null) {
            LOGGER.log(Level.SEVERE, "Null serializer found for request" + apiRequest.getPathInfo());
            throw new DataAccessException("Null serializer found");
        }
        apiResponse.setStatus(200);
        Resource resource = getFilteredResource();
        Connection connection = getConnection();
        ResultSet rootRS = null;
        Segment rootSegment = resource.getRootSegment();
        String resourceName = resource.getId();
        int count = 0;
        int totalPages = 0;
        int totalRecords = 0;
        // Attribute names to write, derived by the root segment from the requested fields; the
        // same array is reused for every record.
        String[] searchFields = resource.getRootSegment().getAttributeNamesToShow(fields);

        try {
            boolean isArray = !isSearchById;
            // findAll applies the search list, order, page and limit to the query, keyed on the
            // root segment's id attribute.
            rootRS = POSDataAccessor.findAll(searchList, orderBy, page, limit, rootSegment.getIdAttributeName(), query, connection);
            // The first next() both tests for an empty result and positions the cursor on the
            // first row for the loop below.
            boolean hasRecords = rootRS.next();
            if (hasRecords) {
                // A list uses the resource id as its wrapper name; a by-id read uses its singular
                // form via Inflector.
                String name = isArray ? resourceName : Inflector.singularize(resourceName);
                serializer.writeRecordStart(name);
                if (isArray) {
                    serializer.writeArrayStart();
                    // The count uses the same query and search list with no paging, so it covers
                    // all matches and not just this page.
                    totalRecords = POSDataAccessor.getCount(searchList, query, connection);
                    totalPages = getTotalPages(totalRecords, limit);

                    int startLimit = APIUtils.getStartPosition(page, limit);

                    // endCount caps the range at the total: with startLimit 20, limit 10 and 25
                    // records it is 25, giving the header 21-25/25.
                    int endCount = ((startLimit + limit) > totalRecords) ? totalRecords : (startLimit + limit);
                    apiResponse.setHeader(CONTENT_RANGE, (startLimit + 1) + HYPHEN + endCount + FORWARD_SLASH + totalRecords);
                }
                while (hasRecords) {
                    serializer.writeRecord(rootRS, resource.getRootSegment(), searchFields, timeZoneId, false);
                    // for creditBalance, noOfBills
                    if (fields == null ) {
                        if("DE".equalsIgnoreCase(InitWebReporterServlet.base_product)) {
                            // For DE the figures come straight from the current row's outstanding
                            // and noOfBills columns, with no extra query.
                            readChildSegmentDE(serializer, rootRS.getString("outstanding"), rootRS.getString("noOfBills"));
                        } else {
                            // Otherwise a child query runs for each record; the customer id is
                            // appended only when isDe is true, so here the constant zero query
                            // normally runs.
                            readChildSegment(isDe ? subQuery + rootRS.getString("id") : subQuery, serializer, timeZoneId);
                        }
                    }
                    // count is the number of rows written on this page and feeds writeSummary.
                    count++;
                    hasRecords = rootRS.next();
                    serializer.writeRecordEnd(name);
                }
                if (isArray) {
                    serializer.writeArrayEnd();// End of records
                    serializer.writeSummary(count, totalRecords, page, limit, totalPages);
                }
                // Closes the outer wrapper opened by writeRecordStart, after the per-record closes
                // inside the loop.
                serializer.writeRecordEnd(name);
            } else {
                // An empty result still returns status 200, with the NO_RECORDS error text as the
                // body.
                serializer.writeRaw(APIErrorCodes.Errors.NO_RECORDS.toString());
            }
        } catch (SQLException se) {
            // SQL failures are rethrown as DataAccessException with the cause kept; the result set
            // is closed in either case.
            throw new DataAccessException("Error occurred while trying to read data", se);
        } finally {
            DBUtils.closeResultSet(rootRS);
        }

    }

    /**
     * Writes a details segment with one raw JSON object per subquery row, each holding noOfBills
     * and creditBalance as unquoted values; the segment is opened and closed even when the query
     * returns no rows.
     */
    private void readChildSegment(String subQuery, SerializerInterface serializer, String timeZoneId) throws IOException, SQLException, DataAccessException {
        ResultSet childRS = null;
        try {
            serializer.writeSegmentStart("details", true);
            childRS = POSDataAccessor.findAll(null, null, 0, 0, "noOfBills", subQuery, getConnection());
            boolean hasRecords = childRS.next();
            if (hasRecords) {
                while (hasRecords) {
                    serializer.writeRaw("{\"noOfBills\" :" + " " + childRS.getString("noOfBills")+",\"creditBalance\" :" + " " + childRS.getString("creditBalance") + "}");
                    hasRecords = childRS.next();
                }
            }
            serializer.writeSegmentEnd("details", true);
        } finally {
            DBUtils.closeResultSet(childRS);
        }
    }

    /**
     * Writes the same details shape as readChildSegment from values already read off the customer
     * row; a null value is concatenated as the text null.
     */
    private void readChildSegmentDE(SerializerInterface serializer, String creditBalance, String noOfBills) throws IOException, SQLException, DataAccessException {
        serializer.writeSegmentStart("details", true);
        serializer.writeRaw("{\"noOfBills\" :" + " " + noOfBills + ",\"creditBalance\" :" + " " + creditBalance + "}");
        serializer.writeSegmentEnd("details", true);
    }

    /**
     * Rounds up so that a partial page counts: 25 records at limit 10 give 2.5, hence 3. Because
     * the division is floating point, limit 0 gives Integer.MAX_VALUE, or 0 when there are also no
     * records, rather than an exception.
     */
    private int getTotalPages(int totalRecords, int limit)
    {
        double totalPages = (totalRecords+0.0)/(limit+0.0);
        return (int) Math.ceil(totalPages);
    }
}
