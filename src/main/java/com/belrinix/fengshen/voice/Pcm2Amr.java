package com.belrinix.fengshen.voice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Pcm2Amr {

	/**
	 * The bytes of the file at path, or null when it can't be read.
	 */
	public static byte[] readFileBytes(String path) {
		try {
			// A missing or unreadable file ends up here as an IOException, so the caller gets null
			// rather than an exception.
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
