package com.drateto.core.util;

import com.drateto.core.parser.exchange.ExchangeParser;

/**
 * Tells which market a market name or stock code ("600000.sh", "EURUSD.fe") belongs to.
 */
public class ExchangeUtil {

    private static String market(String codeOrMarket) {
        if (codeOrMarket == null) {
            return "";
        }
        String s = codeOrMarket.trim().toLowerCase();
        return s.substring(s.lastIndexOf('.') + 1);
    }

    /**
     * The exchange-rate markets ("gi", "fe") that the exchange requests and ExchangeParser serve.
     */
    public static boolean exchangeCode(String codeOrMarket) {
        String m = market(codeOrMarket);
        return m.equals("gi") || m.equals("fe");
    }

    public static boolean hkCode(String code) {
        return market(code).startsWith("hk");
    }

    public static boolean optionCode(String code) {
        return market(code).endsWith("opt");
    }
}
