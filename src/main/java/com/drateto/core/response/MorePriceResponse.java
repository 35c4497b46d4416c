/*
 * Carries a two-dimensional string table in strs, with no typing.
 */
package com.drateto.core.response;


public class MorePriceResponse extends Response {
    public String[][] strs;
}
