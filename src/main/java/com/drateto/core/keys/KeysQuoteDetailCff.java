package com.drateto.core.keys;

import com.drateto.core.util.SseSerializable;

/**
 * The order of the values in a futures snapshot ("snap"): the full quote, and the trade quote with
 * its quantity and price units. QuoteParserCff uses these when the caller gives no keys.
 */
public class KeysQuoteDetailCff implements SseSerializable {
    public static String[] keysQuoteDetail = {"code", "name", "prev_close", "last", "open", "high", "low", "avg",
            "change", "chg_rate", "volume", "amount", "now_vol", "sell_vol", "buy_vol", "tradingDay",
            "settlementGroupID", "settlementID", "preSettlement", "preOpenInterest", "opt", "position_chg", "close",
            "settlement", "preDelta", "currDelta", "updateMillisec", "bidpx1", "bidvol1", "askpx1", "askvol1",
            "underlyingLastPx", "amp_rate", "entrustRatio", "entrustDiff", "posDiff", "currDiff", "underlyingType",
            "underlyingPreClose", "underlyingchg", "underlyingSymbol", "deliveryDay", "type", "upperLimit", "downLimit"};

    public static String[] keysQuoteTrade = {"code", "name", "prev_close", "last", "bid", "offer", "change", "chg_rate",
            "type", "upperLimit", "downLimit", "qtyUnit", "priceUnit"};
}
