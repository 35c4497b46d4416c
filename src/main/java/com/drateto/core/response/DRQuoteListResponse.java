/*
 * Adds a DRQuoteItem list, kept in mDRQuoteItems, to Response's fields.
 */
package com.drateto.core.response;

import com.drateto.core.bean.DRQuoteItem;

import java.util.ArrayList;
import java.util.List;


public class DRQuoteListResponse extends Response {
    public ArrayList<DRQuoteItem> mDRQuoteItems;
}
