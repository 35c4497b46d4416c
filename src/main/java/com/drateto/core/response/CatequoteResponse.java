/*
 * Adds a plain QuoteItem list, with no paging counts, to Response.
 */
package com.drateto.core.response;

import com.drateto.core.QuoteItem;

import java.util.ArrayList;
import java.util.List;


public class CatequoteResponse extends Response {
    public ArrayList<QuoteItem> list;
}
