package com.velrito.efunfunplatformbasesdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * Writes the text as UTF-8 to dir/name, making dir when it is missing.
	 */
	public static void writeFile(String dir, String name, String text) throws IOException {
		File folder = new File(dir);
		// The result of mkdirs is not checked. A folder that could not be made shows up as a
		// FileNotFoundException on the next line.
		folder.mkdirs();
		// Opening empties an existing file, so afterwards the file holds only this text.
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
