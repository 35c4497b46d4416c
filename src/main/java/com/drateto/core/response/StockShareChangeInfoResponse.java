/*
 * Adds a StockShareChangeInfo list to the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.StockShareChangeInfo;

import java.util.ArrayList;
import java.util.List;


public class StockShareChangeInfoResponse extends Response {
    public ArrayList<StockShareChangeInfo> list;
}
