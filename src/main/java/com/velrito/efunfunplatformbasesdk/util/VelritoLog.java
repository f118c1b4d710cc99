/*
 * Passes an error message to Android's log at error level, under the caller's tag.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.util.Log;

public class VelritoLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
