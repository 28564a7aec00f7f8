/*
 * Accepts names ending in "key", with no dot required, so "monkey" also matches, when dir is
 * non-null.
 */
package com.obnevo.dominosa;

import java.io.File;
import java.io.FilenameFilter;

public class KeyFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		return dir != null && filename.endsWith("key");
	}
}
