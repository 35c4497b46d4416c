/*
 * Code and date strings, int begin and end, and a string table.
 */
package com.drateto.core.response;


public class ChartSubResponse extends Response {
    public String code;
    public String date;
    public int begin;
    public int end;
    public String[][] line;
}
