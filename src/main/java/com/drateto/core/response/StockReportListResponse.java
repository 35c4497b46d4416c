/*
 * A StockReportItem list with overPage and count, both stored as strings rather than numbers.
 */
package com.drateto.core.response;

import com.drateto.core.StockReportItem;

import java.util.ArrayList;
import java.util.List;


public class StockReportListResponse extends Response {
    public ArrayList<StockReportItem> list;
    public String overPage;
    public String count;
}
