/*
 * A raw, untyped list with total page and count strings, so readers must cast its elements.
 */
package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class SubNewStockRankingResponse extends Response {
    public ArrayList list;
    public String totalPages;
    public String totalCount;
}
