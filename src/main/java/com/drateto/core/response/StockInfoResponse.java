/*
 * Adds a StockInfoListItem list to the inherited status and message.
 */
package com.drateto.core.response;

import java.util.ArrayList;
import com.drateto.core.StockInfoListItem;


public class StockInfoResponse extends Response {
    public ArrayList<StockInfoListItem> list;
}
