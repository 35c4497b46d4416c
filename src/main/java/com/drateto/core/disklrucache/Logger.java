package com.drateto.core.disklrucache;

/**
 * Error log used by the chart parsers; it writes through L.
 */
public class Logger {
    public static void printStackTrace(Throwable e) {
        L.printStackTrace(e);
    }
}
