/*
 * Builds the patch post's XML metadata from three sources: the med_shop_mast row read through
 * PostToSam, the WEBREPORTER_VERSION property and patchStatus.txt.
 */
package com.rennero.raymedi.webreporter.util.postpatchsatustosam;

import com.rennero.raymedi.webreporter.util.PostToSam;
import com.rennero.raymedi.webreporter.util.WebReporterUtil;

public class PostXMLConstruction {

	/**
	 * The metadata of the patch post: the shop's customer id and licence number, the web reporter
	 * version and the patch status.
	 */
	public static String constructXml() throws Exception {
		PostToSam shop = new PostToSam();
		// Must run before the getters are used; otherwise they return null and the XML would
		// contain "null".
		shop.shopMastDtl();
		// The version is printed through double's toString, so a property of 5 appears as 5.0 and
		// 5.2 stays 5.2.
		return "<PatchDetails>"
				+ "<CustomerId>" + shop.getIdentity() + "</CustomerId>"
				+ "<LicenceNo>" + shop.geteIdentity() + "</LicenceNo>"
				+ "<WebReporterVersion>" + WebReporterUtil.getWebReporterVersionNumber() + "</WebReporterVersion>"
				+ "<PatchStatus>" + PatchSuccessStatus.getPatchStatus() + "</PatchStatus>"
				+ "</PatchDetails>";
	}
}
