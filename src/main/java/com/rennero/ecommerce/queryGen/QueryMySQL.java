/*
 * Builds MySQL SQL text for item listings, count queries, a group-by clause, an analytics insert
 * and a customer-id lookup. setVersion stores a view suffix, and that suffix is the shared state
 * the builders read. getQuery, getCountQuery and getGroupBy all branch on whether the suffix is
 * v1. They splice it into the view names vuItemMaster and vuOrderItemList. For any other suffix,
 * getQuery and getGroupBy also add seven extra columns. getQuery and getCountQuery overwrite the
 * viewVersion field on every call, so setVersion should be called before them.
 */
package com.rennero.ecommerce.queryGen;

import com.rennero.ecommerce.util.EcommerceUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class QueryMySQL implements QueryGenInterface {

	private static final Logger LOGGER = Logger.getLogger("QueryMySQL");
	/**
	 * Starts empty, which is not v1, so until setVersion is called the builders take the non-v1
	 * branch with an empty suffix plus the extra columns.
	 */
	private String version="";
	private String newFields="";
	private String viewVersion="";
	
	private String SEL_ITEMS2 = " b.Cat1 as Cat1,b.Cat2 as Cat2,b.Cat3 as Cat3,b.Cat4 as Cat4,b.Cat5 as Cat5,b.Cat6 as Cat6,b.Cat7 as Cat7,b.Cat8 as Cat8,b.Cat9 as Cat9,b.Cat10 as Cat10, b.appliesOnline as appliesOnline, b.length as length, b.breadth as breadth, b.height as height, b.weight as weight, b.itemProductType as itemProductType,"
			+ " b.itemTaxType as itemTaxType, b.outletId as outletId, b.storePickup as storePickup, b.itemEANcode as itemEANcode, b.iBarU as iBarU,b.hsnCode as hsnCode,b.packing as packing,b.freeQty as freeQty, b.purchasePrice as purchasePrice, b.discountType as discountType, b.discount as discount, b.others as others, b.recommended as recommended %s "
			+"from (select @rownum:=0) as z, vuItemMaster%s a right join vuOrderItemList%s b on a.itemId = b.itemid and "
			+ " a.itemReferenceCode = b.itemReferenceCode and (locationid = ? or locationId is null)";
	
	/**
	 * The location-specific select carries five ? placeholders here: the echoed locationId, then
	 * mrp, stock, bufferStock and salePrice. With the one in the join condition, SEL_ITEMS has six
	 * in that order. Rows from other locations fall back to the item-master price and add 0 stock.
	 */
	private String SEL_ITEMS1 = " b.itemId, b.itemName,b.itemName as variantName,b.itemTimeStamp,? as locationId,ifnull(b.shortName,' ') as shortName, ifnull(b.description,' ') as description, nullif(b.supplierName,' ') as supplierName, sum(ifnull(b.weightGrams,0)) as weightGrams,"
			+ "max(case when b.locationId = ? then ifnull(mrp,0) else b.itemMastMRP end) as mrp, sum(case when b.locationId = ? then ifnull(stock,0) else 0 end) "
			+ "as stock,sum(case when b.locationId = ? then ifnull(bufferStock,0) else 0 end) as bufferStock, max(case when b.locationId = ? then ifnull(saleprice,0) else b.itemMastSalePrice end) as salePrice, "
			+ "ifnull(taxpercentage,0) as taxPercentage, b.itemreferencecode as itemReferenceCode,ifnull(b.Manufacturer,' ') as manufacturer, ";
	
	private String SEL_ITEMS =SEL_ITEMS1+ SEL_ITEMS2;
	
	private String SEL_SUM_ITEMS2 = " b.Cat1 as Cat1,b.Cat2 as Cat2,b.Cat3 as Cat3,b.Cat4 as Cat4,b.Cat5 as Cat5,b.Cat6 as Cat6,b.Cat7 as Cat7,b.Cat8 as Cat8,b.Cat9 as Cat9,b.Cat10 as Cat10,b.appliesOnline as appliesOnline,"
			+ " b.length as length, b.breadth as breadth, b.height as height, b.weight as weight, b.itemProductType as itemProductType, b.itemTaxType as itemTaxType, b.outletId as outletId, b.storePickup as storePickup,"
			+ " b.itemEANcode as itemEANcode, b.iBarU as iBarU,b.hsnCode as hsnCode,b.packing as packing,b.FreeQty as freeQty, b.purchasePrice as purchasePrice, b.discountType as discountType, b.discount as discount, b.others as others,"
			+ " b.recommended as recommended %s from (select @rownum:=0) as z, vuItemMaster%s a right join vuOrderItemList%s b"
			+" on a.itemId = b.itemid and  a.itemReferenceCode = b.itemReferenceCode";
	
	/**
	 * Aggregates across all locations with locationId fixed at 0 and no ? placeholders. If every
	 * location's mrp is null or 0, max(ifnull(mrp,0)) is 0 and the item-master MRP is used; for
	 * example, mrps of null and 0 yield itemMastMRP. salePrice follows the same rule.
	 */
	private String SEL_SUM_ITEMS1 = "b.itemId, b.itemName,b.itemName as variantName, b.itemTimeStamp, 0 as locationId,ifnull(b.shortName,' ') as shortName, ifnull(b.description,' ') as description,"
			+ " nullif(b.supplierName,' ') as supplierName, ifnull(sum(b.weightGrams),0) as weightGrams,case when max(ifnull(mrp,0)) = 0 then max(ifnull(b.itemMastMRP,0)) else max(mrp) end as mrp,"
			+ " sum(ifnull(stock,0)) as stock,sum(ifnull(bufferStock,0)) as bufferStock,case when max(ifnull(salePrice,0)) = 0 then max(ifnull(b.itemMastSalePrice,0)) else max(salePrice) end as salePrice,"
			+ " b.taxpercentage as taxPercentage , b.itemReferenceCode,ifnull(b.Manufacturer,' ') as manufacturer,";
	
	private String SEL_SUM_ITEMS  =SEL_SUM_ITEMS1+ SEL_SUM_ITEMS2;
	
	/**
	 * Counts distinct itemId and outletId pairs; the inner select is left open at the end of this
	 * text.
	 */
	private String COUNT_SEL_ITEMS="select count(*) as count from (select distinct b.itemId,b.outletId from vuItemMaster%s a right join "
			+ "vuOrderItemList%s b on a.itemId = b.itemid and "
			+ " a.itemReferenceCode = b.itemReferenceCode ";
	
	/**
	 * Unlike COUNT_SEL_ITEMS, this joins only on itemReferenceCode.
	 */
	private String COUNT_SEL_SUM_ITEMS=" select count(*) as count from (select distinct b.itemId,b.outletId from vuItemMaster%s a right join vuOrderItemList%s b"
			+" on a.itemReferenceCode = b.itemReferenceCode ";
	/**
	 * The trailing %s receives either nothing or the seven extra columns chosen by getGroupBy.
	 */
	private String GROUP_BY=" group by b.itemId, b.itemName, b.itemReferenceCode, b.itemTimeStamp, b.shortName, b.description,b.Cat1,b.Cat2,b.Cat3,b.Cat4,b.Cat5,b.Cat6,b.Cat7,b.Cat8,b.Cat9,b.Cat10,b.appliesOnline, b.length, b.breadth, b.height, b.weight," +
			" b.taxPercentage, b.itemProductType, b.itemTaxType, b.outletId,b.Manufacturer, b.itemEANcode, b.storePickup, b.iBarU, b.hsnCode, b.packing, b.freeQty, b.purchasePrice, b.discountType, b.discount, b.others, b.recommended, b.supplierName %s ";
	/**
	 * Ten values in total: eight bound by ?, plus now() and an empty string in the fourth and
	 * fifth positions.
	 */
	public String LOG_ORDER = "insert into sam_ecommerce_analytics values(?,?,?,now(),'',?,?,?,?,?)";
	/**
	 * Built once at construction; the database name is concatenated straight onto med_shop_mast
	 * with no separator added.
	 */
	public String CUSTOMER_ID_QUERY="select MSM_CUSTOMER_ID from " + EcommerceUtil.getDatabaseName() + "med_shop_mast";
	

	@Override
	public void setVersion(String version) {

		// The suffix is pasted into view names rather than bound as a parameter, so only letters,
		// digits and underscores are accepted. For example, v2 passes and v2;x throws. Empty
		// passes, and null skips the check.
		if (version != null && !version.matches("[A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Invalid view version");
		}
		this.version=version;

	}

	@Override
	public String getQuery(String isLocationSpec) {
		
		viewVersion="";
	LOGGER.log(Level.INFO, version);

		// The comparison is case-insensitive, so V1 also selects the base views. A null version
		// takes the else branch, where String.format renders it as the text null.
		if("v1".equalsIgnoreCase(version))
		{	
			newFields="";
			viewVersion="";
			
			
		}else{
		
		newFields=", b.uom as uom,b.repackValue as repackValue,b.subItemAppliesOnline as subItemAppliesOnline, b.aliasCode as aliasCode, b.min_Qty as min_Qty, b.max_Qty as max_Qty, b.reOrderQty as reOrderQty ";
		viewVersion=version;
		}

				
		if ("Y".equalsIgnoreCase(isLocationSpec)) {
			
			// With version v2, the views become vuItemMasterv2 and vuOrderItemListv2; with v1,
			// they become vuItemMaster and vuOrderItemList.
			return String.format(SEL_ITEMS,newFields,viewVersion,viewVersion);
	
		}else if (("N").equalsIgnoreCase(isLocationSpec)) {

			return String.format(SEL_SUM_ITEMS,newFields,viewVersion,viewVersion);
		}
		
		// Any value other than Y or N, including null, yields null.
		return null;
	}

	@Override
	public String getCountQuery(String isLocationSpec) {
		
		// Sets the shared viewVersion field but leaves newFields untouched.
		if ("v1".equalsIgnoreCase(version))
		{	
			viewVersion = "";
		}else{
			viewVersion=version;

		}

		if ("Y".equalsIgnoreCase(isLocationSpec)) {
			
			return String.format(COUNT_SEL_ITEMS,viewVersion,viewVersion);
	
		}else if (("N").equalsIgnoreCase(isLocationSpec)) {

			return String.format(COUNT_SEL_SUM_ITEMS,viewVersion,viewVersion);
		}
		return null;

	}

	@Override
	public String getGroupBy() {
		if("v1".equalsIgnoreCase(version)){
			return String.format(GROUP_BY, "");
			
		}else{
			
			// These are the same seven columns that getQuery adds for non-v1 versions, so both
			// calls rely on the same version.
			return String.format(GROUP_BY,",b.uom,b.repackValue, b.subItemAppliesOnline, b.aliasCode, b.min_Qty , b.max_Qty , b.reOrderQty  ");
		}
	}

	@Override
	public String getTimeStampValue(String timeStamp) {
		
		// MySQL receives the timestamp string unchanged.
		return timeStamp;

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
