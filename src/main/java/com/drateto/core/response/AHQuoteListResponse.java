/*
 * A list of AHQuoteItem entries plus total page and item counts as strings.
 */
package com.drateto.core.response;

import com.drateto.core.bean.AHQuoteItem;

import java.util.ArrayList;
import java.util.List;


public class AHQuoteListResponse extends Response {
    public ArrayList<AHQuoteItem> mAHQuoteItems;
    public String totalPage;
    public String totalNumber;
}
