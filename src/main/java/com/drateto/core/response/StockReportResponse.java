/*
 * Wraps one StockReportDetailItem alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.StockReportDetailItem;


public class StockReportResponse extends Response {
    public StockReportDetailItem info;
}
