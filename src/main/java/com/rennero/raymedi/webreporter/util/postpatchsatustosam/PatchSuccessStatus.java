/*
 * Returns patchStatus.txt from the working directory, trimmed, so "SUCCESS\n" gives SUCCESS.
 */
package com.rennero.raymedi.webreporter.util.postpatchsatustosam;

import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchSuccessStatus {

	/**
	 * The status that the patch run wrote to patchStatus.txt in the working directory.
	 */
	public static String getPatchStatus() throws Exception {
		// Decoded with the platform default charset; a missing file throws NoSuchFileException.
		return new String(Files.readAllBytes(Paths.get("patchStatus.txt"))).trim();
	}
}
