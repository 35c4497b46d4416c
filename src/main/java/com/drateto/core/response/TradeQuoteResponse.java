package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class TradeQuoteResponse extends Response {
    public ArrayList tradeQuoteItems;
}
