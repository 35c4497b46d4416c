/*
 * A quote's code, prices, premium, flag and change rate, all stored as text.
 */
package com.drateto.core.response;


public class AHQuoteResponse extends Response {
    public String code;
    public String lastPrice;
    public String premium;
    public String preClosePrice;
    public String upDownFlag;
    public String changeRate;
}
