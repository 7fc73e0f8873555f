/*
 * Builds Oracle SQL text for item listings, count queries, a group-by clause, an analytics insert
 * and a customer-id lookup, using nvl where the MySQL builder uses ifnull. setVersion stores a
 * view suffix. Each builder checks it against v1 to decide between the base views and the suffixed
 * views, and whether to add seven extra columns. getQuery writes the shared newFields and
 * viewVersion fields, while getCountQuery works only with locals. getTimeStampValue turns an
 * epoch-millisecond string into formatted date text.
 */
package com.rennero.ecommerce.queryGen;

import com.rennero.ecommerce.util.EcommerceUtil;

import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This Class contains the Oracle Query and method for getting the query and
 * counting the values
 * 
 */
public class QueryOracle implements QueryGenInterface {

	private static final Logger LOGGER = Logger.getLogger("QueryOracle");
	/**
	 * Starts empty, which is not v1, so until setVersion is called the builders use the empty
	 * suffix and the extra columns.
	 */
	private String version = "";
	private String newFields = "";
	private String viewVersion = "";

	private String SEL_ITEMS2 = " b.Cat1 as Cat1,b.Cat2 as Cat2,b.Cat3 as Cat3,b.Cat4 as Cat4,b.Cat5 as Cat5,b.Cat6 as Cat6,b.Cat7 as Cat7,b.Cat8 as Cat8,b.Cat9 as Cat9,b.Cat10 as Cat10,"
			+ " b.appliesOnline as appliesOnline, b.length as length, b.breadth as breadth, b.height as height, b.weight as weight, "
			+ " b.itemProductType as itemProductType, b.itemTaxType as itemTaxType, b.outletId as outletId, b.itemEANcode as itemEANcode,"
			+ " b.iBarU as iBarU,b.hsnCode as hsnCode, b.packing as packing, b.freeQty as freeQty,"
			+ " b.purchasePrice as purchasePrice, b.discountType as discountType, b.discount as discount,"
			+ " b.others as others, b.recommended as recommended %s from vuItemMaster%s a right join vuOrderItemList%s b"
			+ " on a.itemId = b.itemid and  a.itemReferenceCode = b.itemReferenceCode and (locationid = ? or locationId is null)";

	/**
	 * Five ? placeholders appear here: locationId, then mrp, stock, salePrice and bufferStock.
	 * This order differs from the MySQL builder, which places bufferStock before salePrice. With
	 * the join's ? there are six in total.
	 */
	private String SEL_ITEMS1 = " b.itemId, b.itemName, b.itemName as variantName,b.itemTimeStamp,? as locationId,"
			+ "nvl(b.shortName,' ') as shortName, nvl(b.manufacturer,' ') as manufacturer, nvl(b.description,' ') as description,"
			+ " nullif(b.supplierName,' ') as supplierName, sum(nvl(b.weightGrams,0)) as weightGrams,max(case when b.locationId = ? then nvl(mrp,0) else b.itemMastMRP end) as mrp,"
			+ " sum(case when b.locationId = ? then nvl(stock,0) else 0 end) as stock, max(case when b.locationId = ? then nvl(saleprice,0) else b.itemMastSalePrice end) as salePrice,"
			+ " nvl(taxpercentage,0) as taxPercentage, b.itemreferencecode as itemReferenceCode,sum(case when b.locationId = ? then nvl(bufferStock,0) else 0 end) as bufferStock, ";

	private String SEL_ITEMS = SEL_ITEMS1 + SEL_ITEMS2;

	private String SEL_SUM_ITEMS2 = " b.Cat1 as Cat1,b.Cat2 as Cat2,b.Cat3 as Cat3,b.Cat4 as Cat4,b.Cat5 as Cat5,b.Cat6 as Cat6,b.Cat7 as Cat7,b.Cat8 as Cat8,b.Cat9 as Cat9,b.Cat10 as Cat10,"
			+ "b.appliesOnline as appliesOnline, b.length as length, b.breadth as breadth, b.height as height, b.weight as weight, "
			+ "b.itemProductType as itemProductType, b.itemTaxType as itemTaxType, b.outletId as outletId, b.itemEANcode as itemEANcode,"
			+ " b.iBarU as iBarU ,b.hsnCode as hsnCode, b.packing as packing, b.freeQty as freeQty, b.purchasePrice as purchasePrice, b.discountType as discountType, "
			+ "b.discount as discount, b.others as others, b.recommended as recommended %s from vuItemMaster%s a right join vuOrderItemList%s b"
			+ " on a.itemId = b.itemid and  a.itemReferenceCode = b.itemReferenceCode";

	/**
	 * Location-independent totals with locationId fixed at 0. When every mrp is null or 0,
	 * max(nvl(mrp,0)) = 0 and the item-master MRP is used instead; salePrice follows the same
	 * rule.
	 */
	private String SEL_SUM_ITEMS1 = "b.itemId, b.itemName, b.itemName as variantName, b.itemTimeStamp, 0 as locationId,nvl(b.shortName,' ') as shortName, nvl(b.manufacturer,' ') as manufacturer, nvl(b.description,' ') as description, nullif(b.supplierName,' ') as supplierName,"
			+ " nvl(sum(b.weightGrams),0) as weightGrams,case when max(nvl(mrp,0)) = 0 then max(nvl(b.itemMastMRP,0)) else max(mrp) end as mrp, sum(nvl(stock,0)) as stock,"
			+ "case when max(nvl(salePrice,0)) = 0 then max(nvl(b.itemMastSalePrice,0)) else max(salePrice) end as salePrice,"
			+ " b.taxpercentage as taxPercentage , b.itemReferenceCode,sum(nvl(bufferStock,0)) as bufferStock,";

	private String SEL_SUM_ITEMS = SEL_SUM_ITEMS1 + SEL_SUM_ITEMS2;

	/**
	 * Counts distinct itemId and outletId pairs; the inner select is left open at the end of this
	 * text.
	 */
	private String COUNT_SEL_ITEMS = "select count(*) as count from (select distinct b.itemId, b.outletId from vuItemMaster%s a right join "
			+ "vuOrderItemList%s b on a.itemId = b.itemid and "
			+ " a.itemReferenceCode = b.itemReferenceCode ";

	/**
	 * Joins on itemReferenceCode alone, whereas COUNT_SEL_ITEMS also matches on itemId.
	 */
	private String COUNT_SEL_SUM_ITEMS = " select count(*) as count from (select distinct b.itemId, b.outletId from vuItemMaster%s a right join vuOrderItemList%s b"
			+ " on a.itemReferenceCode = b.itemReferenceCode ";

	/**
	 * The trailing %s takes the optional extra columns supplied by getGroupBy.
	 */
	private String GROUP_BY = " group by b.itemId, b.itemName, b.itemReferenceCode, b.itemTimeStamp, b.shortName, b.description,b.Cat1,b.Cat2,b.Cat3,b.Cat4,b.Cat5,b.Cat6,b.Cat7,b.Cat8,b.Cat9,b.Cat10,"
			+ "b.appliesOnline, b.length, b.breadth, b.height, b.weight,"
			+ " b.taxPercentage, b.itemProductType, b.itemTaxType, b.outletId,b.manufacturer,b.itemEANcode, b.iBarU,b.hsnCode, b.packing, b.freeQty, "
			+ "b.purchasePrice, b.discountType, b.discount, b.others, b.recommended, b.supplierName %s ";

	/**
	 * Ten values in total: eight bound by ?, plus now() and an empty string.
	 */
	public String LOG_ORDER = "insert into sam_ecommerce_analytics values(?,?,?,now(),'',?,?,?,?,?)";

	/**
	 * Evaluated once per instance from EcommerceUtil.getDatabaseName(), concatenated directly onto
	 * med_shop_mast.
	 */
	public String CUSTOMER_ID_QUERY="select MSM_CUSTOMER_ID from " + EcommerceUtil.getDatabaseName() + "med_shop_mast";
	/**
	 * Sets the view version used to build the queries.
	 * 
	 */
	@Override
	public void setVersion(String version) {
		// Letters, digits and underscores only, because the suffix becomes part of a view name.
		// Empty is accepted, and null bypasses the check.
		if (version != null && !version.matches("[A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Invalid view version");
		}
		this.version = version;
	}

	/**
	 * Builds the item query; any version other than v1 adds the extra fields
	 * and uses the versioned views.
	 * 
	 */
	@Override
	public String getQuery(String isLocationSpec) {

		viewVersion = "";
		LOGGER.log(Level.INFO, "version inside the get query" + version);

		// The match is case-insensitive. A null version reaches the else branch and is formatted
		// as the text null.
		if ("v1".equalsIgnoreCase(version)) {

			newFields = "";
			viewVersion = "";
			LOGGER.log(Level.INFO, "inside if clause" + version);

		} else {

			newFields = ", b.uom as uom,b.repackValue as repackValue,b.subItemAppliesOnline as subItemAppliesOnline, b.aliasCode as aliasCode, b.min_Qty as min_Qty, b.max_Qty as max_Qty, b.reOrderQty as reOrderQty ";
			viewVersion = version;
			LOGGER.log(Level.INFO, "inside else clause" + version);
		}

		// Both variants are formatted on every call, even though only one is returned.
		String selItems = String.format(SEL_ITEMS, newFields, viewVersion,
				viewVersion);

		String selSumItems = String.format(SEL_SUM_ITEMS, newFields, viewVersion,
				viewVersion);

		if ("Y".equalsIgnoreCase(isLocationSpec)) {

			return selItems;

		} else if (("N").equalsIgnoreCase(isLocationSpec)) {
			return selSumItems;
		}

		// Returned for any isLocationSpec other than Y or N, including null.
		return null;
	}

	@Override
	public String getCountQuery(String isLocationSpec) {

		String countSelItems;
		String countSelSumItems;
		// Formats into locals, so unlike getQuery this method leaves the shared viewVersion and
		// newFields fields unchanged.
		if ("v1".equalsIgnoreCase(version)) {

			countSelItems = String.format(COUNT_SEL_ITEMS, "", "");
			countSelSumItems = String.format(COUNT_SEL_SUM_ITEMS, "", "");

		} else {

			countSelItems = String.format(COUNT_SEL_ITEMS, version, version);
			countSelSumItems = String.format(COUNT_SEL_SUM_ITEMS, version,
					version);

		}

		if ("Y".equalsIgnoreCase(isLocationSpec)) {

			return countSelItems;

		} else if (("N").equalsIgnoreCase(isLocationSpec)) {
			return countSelSumItems;
		}

		return null;

	}

	/**
	 * Builds the group by clause; any version other than v1 adds the extra
	 * fields.
	 * 
	 */
	@Override
	public String getGroupBy() {
		if ("v1".equalsIgnoreCase(version)) {

			return String.format(GROUP_BY, "");

		} else {

			return String
					.format(GROUP_BY,
							",b.uom,b.repackValue, b.subItemAppliesOnline, b.aliasCode, b.min_Qty , b.max_Qty , b.reOrderQty  ");
		}
	}

	@Override
	public String getTimeStampValue(String timeStamp) {

		// Expects epoch milliseconds as decimal text. Non-numeric or null input throws
		// NumberFormatException from Long.parseLong.
		Long timeStampValue = Long.parseLong(timeStamp);

		SimpleDateFormat dateFormart = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		
		// SimpleDateFormat.format accepts a Number as milliseconds and renders it in the JVM
		// default time zone. A new formatter per call avoids sharing this non-thread-safe class.
		return dateFormart.format(timeStampValue);

	}

	@Override
	public String getLogQuery() {

		return LOG_ORDER;
	}

	@Override
	public String getCustomerIdQuery() {
		return CUSTOMER_ID_QUERY;
	}

}
