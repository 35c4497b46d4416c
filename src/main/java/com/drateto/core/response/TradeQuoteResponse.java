/*
 * Adds a TradeQuoteItem list, named tradeQuoteItems, to the inherited Response fields.
 */
package com.drateto.core.response;

import com.drateto.core.TradeQuoteItem;

import java.util.ArrayList;
import java.util.List;


public class TradeQuoteResponse extends Response {
    public ArrayList<TradeQuoteItem> tradeQuoteItems;
}
