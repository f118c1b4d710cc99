package com.symerex.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

	private final Context context;

	private FileUtil(Context context) {
		this.context = context;
	}

	public static FileUtil getInstance(Context context) {
		// Every call builds a new instance, so callers share nothing.
		return new FileUtil(context);
	}

	/**
	 * A folder of that name in the app's own storage, made if missing; null when it can't be.
	 */
	public File getDir(String name) {
		File dir = new File(context.getFilesDir(), name);
		// isDirectory comes first because mkdirs returns false for a folder that already exists;
		// testing mkdirs alone would give null for it.
		return dir.isDirectory() || dir.mkdirs() ? dir : null;
	}
}
