/*
 * Thin pass-throughs to android.util.Log at the debug and error levels, with the tag, message and
 * throwable unchanged.
 */
package com.garbelix.operations.migrate.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
