package com.symerex.util;

/**
 * Nothing here loads a native library. Calling MD5Encode before its library is loaded throws
 * UnsatisfiedLinkError.
 */
public class MD5Util {
	/** Implemented in native code. */
    public static native String MD5Encode(String origin);
}
