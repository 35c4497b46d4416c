/*
 * Defines a fixed set of log level constants, each pairing a numeric value with a display label.
 * Higher values are more severe, and OFF sits at -1, below every other level.
 */
package com.talvirex.log;

public final class LogLevel {

    public static final LogLevel FATAL = new LogLevel( 16, "FATAL" );
    public static final LogLevel ERROR = new LogLevel( 8, "ERROR" );
    public static final LogLevel WARN = new LogLevel( 4, "WARN" );
    public static final LogLevel INFO = new LogLevel( 2, "INFO" );
    public static final LogLevel DEBUG = new LogLevel( 1, "DEBUG" );
    public static final LogLevel TRACE = new LogLevel( 0, "TRACE" );
    /** Turn off the log. Turned off by default. */
    public static final LogLevel OFF = new LogLevel( -1, "OFF" );

    /**
     * Package-private so Log2 can compare levels by number directly.
     */
    int value;
    private String label = "";

    /**
     * Private, so the constants above are the only instances.
     */
    private LogLevel(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality and hashing use only the numeric value, so labels never affect them; for
        // example, WARN hashes to 4 + 217 = 221.
        if(o instanceof LogLevel)
            return ((LogLevel)o).value == value;
        return false;
    }

    @Override
    public final int hashCode() {
        return value + 217;
    }

    @Override
    public final String toString() {
        return label;
    }

}
