/*
 * A StockNewsItem list with a count kept as a string.
 */
package com.drateto.core.response;

import com.drateto.core.StockNewsItem;

import java.util.ArrayList;
import java.util.List;


public class StockNewsListResponse extends Response {
    public ArrayList<StockNewsItem> list;
    public String count;
}
