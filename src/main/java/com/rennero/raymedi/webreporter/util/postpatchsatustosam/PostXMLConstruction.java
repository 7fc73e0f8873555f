package com.rennero.raymedi.webreporter.util.postpatchsatustosam;

import com.rennero.raymedi.common.util.DatabaseUtil;
import com.rennero.raymedi.webreporter.util.TunnelingProperties;
import com.rennero.raymedi.webreporter.util.WebReporterUtil;

public class PostXMLConstruction {

	/**
	 * The metadata of the patch post: the shop's customer id and licence number, the web reporter
	 * version and the patch status.
	 */
	public static String constructXml() throws Exception {
		String shopMast = TunnelingProperties.getDbPrefix() + "med_shop_mast";
		return "<PatchDetails>"
				+ "<CustomerId>" + DatabaseUtil.getString("select MSM_CUSTOMERID from " + shopMast) + "</CustomerId>"
				+ "<LicenceNo>" + DatabaseUtil.getString("select MSM_RAD_LIC_NO from " + shopMast) + "</LicenceNo>"
				+ "<WebReporterVersion>" + WebReporterUtil.getWebReporterVersionNumber() + "</WebReporterVersion>"
				+ "<PatchStatus>" + PatchSuccessStatus.getPatchStatus() + "</PatchStatus>"
				+ "</PatchDetails>";
	}
}
