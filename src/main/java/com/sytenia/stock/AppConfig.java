package com.sytenia.stock;

/** The legacy screens' display settings. */
public final class AppConfig {
    /** Text size of table cells and column titles (the settings page may change it). */
    public static int fontSize = 14;
    /** Text size of a scrolling table's column titles. */
    public static int titleFontSize = 16;

    private AppConfig() {
    }
}
