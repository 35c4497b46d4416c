/*
 * Adds a UKQuoteItem list, named ukQuoteItems, to Response.
 */
package com.drateto.core.response;

import com.drateto.core.bean.UKQuoteItem;

import java.util.ArrayList;
import java.util.List;


public class UKQuoteResponse extends Response {
    public ArrayList<UKQuoteItem> ukQuoteItems;
}
