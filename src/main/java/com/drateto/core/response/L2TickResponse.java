/*
 * Holds ticks as a two-dimensional string table with no typing.
 */
package com.drateto.core.response;


public class L2TickResponse extends Response {
    public String[][] tickItems;
}
