/*
 * Wraps one TradeDetail alongside the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.TradeDetail;


public class TradeDetailResponse extends Response {
    public TradeDetail info;
}
