/*
 * Wraps android.util.Log behind a level gate, where each method logs only when LOG_LEVEL is
 * greater than its own constant. The starting value 6 and isActived(true) let every level through,
 * while isActived(false) sets 0, which silences all five.
 */
package com.symerex.util;

import android.util.Log;

public class Mlog {
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;
    /**
     * For example, a level of 4 would pass i, w and e but block d and v, because 4 > 4 is false.
     */
    private static int LOG_LEVEL = 6;

    private static void setLevel(int level) {
        LOG_LEVEL = level;
    }

    public static void isActived(boolean isdebug) {
        if (isdebug) {
            setLevel(VERBOSE + 1);

        } else {
            setLevel(0);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {

        if (LOG_LEVEL > INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {

        if (LOG_LEVEL > ERROR) {
            Log.e(tag, msg);
        }
    }

}
