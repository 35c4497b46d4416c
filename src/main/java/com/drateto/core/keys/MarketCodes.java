/*
 * Holds one shared constant array of two market code strings.
 */
package com.drateto.core.keys;

public interface MarketCodes {
    String[] codes = {"9900", "9800"};

}
