/*
 * Records a web reporter patch run as one POST_TO_CRM row. insertIntoPostCRM opens a connection
 * and has AttachementFile build patchLog.zip. It then binds PostXMLConstruction's XML, the zip
 * bytes and the reporter version into a statement whose other columns are fixed text, the host
 * name and PatchSuccessStatus's value.
 */
package com.rennero.raymedi.webreporter.util.postpatchsatustosam;

import com.rennero.raymedi.common.util.ConnectionUtil;
import com.rennero.raymedi.common.util.SetupConfig;
import com.rennero.raymedi.webreporter.util.WebReporterUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;

public class PostToCRMInsert {

	public static void insertIntoPostCRM() throws Exception {
		// Only the XML, attachment and version are bound parameters; host name and patch status
		// are read once here and spliced into the SQL text, while getDate() takes the timestamp on
		// the database side.
		String insertStatment = " Insert into POST_TO_CRM (PTC_PURPOSE,PTC_META_DATA,PTC_ATTACHMENT,PTC_REMARKS,PTC_STATUS,PTC_DATETIME,PTC_SYSTEM_NAME,PTC_PATCH_VERSION,PTC_PATCH_STATUS  )"
				+ " VALUES('WEBREPORTER PATCH'," + "?,?,'Web Reporter Patch','P', getDate(),'" + getHostName() + "'," + "?," + "'"
				+ PatchSuccessStatus.getPatchStatus() + "'" + ")";
		try (Connection connection = ConnectionUtil.getConnection()) {
			// Produces patchLog.zip in the working directory
			AttachementFile.getFile();
			System.out.println(" ------------  " + new File("patchLog.zip").exists());
			File attachementFile = new File("patchLog.zip");
			try (FileInputStream attachementStream = new FileInputStream(attachementFile);
					PreparedStatement preparedStatement = connection.prepareStatement(insertStatment)) {
				preparedStatement.setString(1, PostXMLConstruction.constructXml());
				// The declared length is the zip's size in bytes narrowed to int; if getFile did
				// not leave patchLog.zip in the working directory, the FileInputStream above
				// throws FileNotFoundException before this runs.
				preparedStatement.setBinaryStream(2, attachementStream, (int) attachementFile.length());
				preparedStatement.setString(3, WebReporterUtil.getWebReporterVersionNumber()+"");
				preparedStatement.execute();
			}
		}

	}

	private static String getHostName() throws Exception {
		InetAddress ip = InetAddress.getLocalHost();
		return ip.getHostName();
	}

	public static void main(String args[]) {
		try {
			SetupConfig.connection_standalone = true;
			insertIntoPostCRM();
			System.out.println("xmlPostBody.toString() ::: " + PostXMLConstruction.constructXml());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including the insert, ends the process with 5021 so a calling script
			// can tell it apart from success.
			System.exit(5021);
		}

	}

}
