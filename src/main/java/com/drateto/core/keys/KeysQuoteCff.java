package com.drateto.core.keys;

import com.drateto.core.util.SseSerializable;

/**
 * The fields asked for (select) in a futures list quote, in the order the server returns each
 * row; QuoteParserCff reads the rows against this order.
 */
public class KeysQuoteCff implements SseSerializable {
    public static String[] keysQuote = {"code", "name", "prev_close", "last", "open", "high", "low", "avg",
            "change", "chg_rate", "volume", "amount", "now_vol", "opt", "position_chg", "settlement",
            "preSettlement", "type", "upperLimit", "downLimit"};
}
