/*
 * Provides static logging entry points that carry no message text. Each one maps to a LogLevel and
 * passes through one filter, which checks it against a class-wide level that starts at OFF.
 */
package com.talvirex.log;

import java.util.ArrayList;

/**
 * A logger 
 */
public final class Log2 {

    private static LogLevel level = LogLevel.OFF;

    private static final ArrayList<Object> pending = new ArrayList<Object>(2);
    
    public static boolean isDebugEnabled() {
        // True when the current level's value is 1 or lower, which includes TRACE but not OFF.
        return level != LogLevel.OFF && level.value <= LogLevel.DEBUG.value;
    }

    public static void debug() {
        log( LogLevel.DEBUG );
    }

    public static void debugDetail() {
        log( LogLevel.DEBUG );
    }

    public static void info() {
        log(LogLevel.INFO);
    }

    public static void warn() {
        log(LogLevel.WARN);
    }

    public static void warnDetail() {
        log(LogLevel.WARN);
    }

    public static void error() {
        log(LogLevel.ERROR);
    }

    private static void log(LogLevel messageLevel) throws IllegalArgumentException {
        // Levels compare by numeric value. For example, WARN (4) passes under INFO (2) but DEBUG
        // (1) does not. Under the default OFF (-1) no message level is lower, so this check never
        // returns early.
        if(messageLevel.value<level.value) return;
        for(Object item : pending) {
        }
    }

}
