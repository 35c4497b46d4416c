/*
 * Adds a list of OHLCSubR entries and one more string field.
 */
package com.drateto.core.response;

import java.util.List;


public class OHLCSubResponse extends Response {
    public String s;
    public List<OHLCSubR> fq;
}
