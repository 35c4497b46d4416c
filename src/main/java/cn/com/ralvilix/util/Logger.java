/*
 * A thin static front over android.util.Log: every method passes the tag, message and throwable
 * through unchanged. info is the same as i, and printStackTrace logs at warning level under the
 * fixed tag Logger.
 */
package cn.com.ralvilix.util;

import android.util.Log;

/**
 * The app's log calls: each goes to android.util.Log under the caller's tag.
 */
public final class Logger {
    /**
     * Private constructor, since the class holds only static methods.
     */
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printStackTrace(Throwable tr) {
        Log.w("Logger", tr);
    }
}
