/*
 * Wraps a single MarketUpDownItem alongside the status and message from Response.
 */
package com.drateto.core.response.quote;

import com.drateto.core.bean.quote.MarketUpDownItem;

import com.drateto.core.response.Response;

public class MarketUpDownResponse extends Response {
    public MarketUpDownItem upDownItem;
}
