package com.symerex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools {

	/**
	 * Reads the stream to its end and returns it as UTF-8 text.
	 */
	public static String readFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		// Decoding happens only once the whole stream is in, so a UTF-8 character split across two
		// 1024-byte reads still comes out whole.
		return out.toString("UTF-8");
	}
}
