/*
 * Holds a fixed, ordered list of numeric quote field identifiers, kept as strings in a public
 * array.
 */
package com.drateto.core.parser;

public class QuoteFieldIds {
    public static final String[] fieldIds=new String[]{
            "1", "2", "5", "6",
            "7", "11", "16", "17",
            "19", "33", "34",
            "35", "36", "400",
            "401", "402",
    };
}
