/*
 * Packs patch.log from the working directory into patchLog.zip beside it, as a single entry with
 * the same name.
 */
package com.rennero.raymedi.webreporter.util.postpatchsatustosam;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AttachementFile {

	/** The patch run's log, in the working directory. */
	private static final String PATCH_LOG = "patch.log";

	/**
	 * Zips the patch run's log into patchLog.zip in the working directory.
	 */
	public static void getFile() throws Exception {
		// Relative names resolve against the process's working directory, and any earlier
		// patchLog.zip is overwritten.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("patchLog.zip"))) {
			zip.putNextEntry(new ZipEntry(PATCH_LOG));
			// The whole log is read into memory; a missing log throws NoSuchFileException after
			// patchLog.zip has already been created.
			zip.write(Files.readAllBytes(Paths.get(PATCH_LOG)));
			zip.closeEntry();
		}
	}
}
