/*
 * A list of QuoteItem entries plus the total page and item counts as strings.
 */
package com.drateto.core.response;

import com.drateto.core.QuoteItem;

import java.util.ArrayList;
import java.util.List;


public class CateRankingResponse extends Response {
    public ArrayList<QuoteItem> list;
    public String totalPage;
    public String totalNumber;
}
