/*
 * A raw tick table, a header parameter string, and the code.
 */
package com.drateto.core.response;


public class QuoteDetailResponse extends Response {
    public String[][] tickItems;
    public String headerParams;
    public String code;
}
