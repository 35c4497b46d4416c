package com.drateto.core.disklrucache;

import android.util.Log;

/**
 * The SDK's log. Debug output (i, d, curl, teleBack) is written only while isDebug is set
 * (SseSdk.setDebug); errors always go to the log.
 */
public class L {
    private static final String TAG = "DratetoSdk";

    public static boolean isDebug = false;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, "", e);
    }

    /**
     * Logs a returned payload or a request address.
     */
    public static void teleBack(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * Logs a GET request as the curl command that repeats it.
     */
    public static void curl(String[][] headers, String url) {
        if (!isDebug) {
            return;
        }
        StringBuilder sb = new StringBuilder("curl");
        if (headers != null) {
            for (String[] h : headers) {
                sb.append(" -H '").append(h[0]).append(": ").append(h[1]).append("'");
            }
        }
        Log.d(TAG, sb.append(" '").append(url).append("'").toString());
    }

    /**
     * Logs the body of a POST request as a curl data argument.
     */
    public static void curlPost(String data) {
        if (isDebug) {
            Log.d(TAG, "curl -X POST -d '" + data + "'");
        }
    }
}
