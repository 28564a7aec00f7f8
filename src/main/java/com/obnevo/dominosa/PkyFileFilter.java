/*
 * Accepts non-null file names ending in ".pky"; the directory argument is not checked.
 */
package com.obnevo.dominosa;

import java.io.File;
import java.io.FilenameFilter;

public class PkyFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		return filename != null && filename.endsWith(".pky");
	}
}
