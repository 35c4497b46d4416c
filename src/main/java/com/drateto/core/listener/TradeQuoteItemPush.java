/*
 * Extends BaseTcpIPush, so an implementer also counts as a push listener.
 */
package com.drateto.core.listener;

import com.drateto.core.TradeQuoteItem;

/**
 * Receives pushed trade quotes.
 */
public interface TradeQuoteItemPush extends BaseTcpIPush {
    void pushTradeQuoteItem(TradeQuoteItem item);
}
