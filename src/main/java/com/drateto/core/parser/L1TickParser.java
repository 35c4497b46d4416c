/*
 * Fills an L1TickData record from its map of numbered string fields. The code looks up keys "0" to
 * "38", runs each value whose index is flagged in encodedFlags through Base93 decoding, and copies
 * selected indices into code, name, prices and a computed percentage change. The string argument
 * is only stored in source and is not parsed, so callers must fill values before the call. Parsing
 * exceptions are logged and the partly filled record is returned.
 */
package com.drateto.core.parser;

import com.drateto.core.disklrucache.L;
import com.drateto.core.util.FormatUtility;
import com.drateto.util.Base93;

import java.util.HashMap;

public class L1TickParser {

    /**
     * Mutable holder that the parser fills in place; values is the input map keyed by field index
     * as a decimal string, and the other fields are outputs.
     */
    public static class L1TickData {
        public String code;
        private String name;
        private String lastPrice;
        private String closePrice;
        private float changePercent;
        private String lowPrice;
        private String highPrice;
        public HashMap<String, String> values;
        public String source;
    }

    /**
     * Indexed by field number: true means that field arrives Base93-encoded and is decoded before
     * use. It holds 40 entries, and the parse loop reads indices 0 to 38.
     */
    public static boolean[] encodedFlags = { // 0
            false, false, false, true, false, false, false, true, true, true, // 10
            true, true, true, true, true, false, true, true, true, true, //20
            true, false, true, true, true, true, true, true, false, true, // 30
            true, true, true, true, true, true, true, false, false, true, //40
    };

    /**
     * Returns the same object it was given, after mutating it; a null l1TickData fails at the
     * first assignment in fillL1Tick.
     */
    public static L1TickData parseL1Tick(String str, L1TickData l1TickData) {
        l1TickData = fillL1Tick(str, l1TickData);
        return l1TickData;
    }

    private static L1TickData fillL1Tick(String str, L1TickData l1TickData) {
        l1TickData.source = str;

        // With a null or empty map, nothing is parsed and only source changes.
        if (l1TickData.values != null && l1TickData.values.size() > 0) {
            try {
                // Must stay no larger than encodedFlags.length, or encodedFlags[i] throws and the
                // generic catch below ends parsing.
                int len = 39;

                String[] values = new String[len];

                for (int i = 0; i < len; ++i) {
                    values[i] = l1TickData.values.get(String.valueOf(i));

                    // A missing key yields null, which is skipped here and by every later null
                    // check, so absent fields keep their previous values.
                    if (values[i] != null && encodedFlags[i]) {
                        values[i] = Base93.getDecodeNumber(values[i]);
                    }
                }

                if (values[2] != null) {
                    l1TickData.code = values[2];
                }
                if (values[3] != null) {
                    l1TickData.name = values[3];
                }

                // Last and close prices are only taken as a pair, since the change needs both.
                // Example: last "10.5" and close "10" give (10.5 - 10) / 10 * 100 = 5.0.
                if (values[7] != null && values[11] != null) {
                    l1TickData.lastPrice = values[7];

                    l1TickData.closePrice = values[11];

                    float px = FormatUtility.formatStringToFloat(l1TickData.lastPrice);
                    float bse_px = FormatUtility.formatStringToFloat(l1TickData.closePrice);

                    // A zero close leaves changePercent at its previous value (0 for a new record)
                    // instead of dividing by zero.
                    if (bse_px != 0) {
                        l1TickData.changePercent = (px - bse_px) / bse_px * 100.0F;
                    }
                }

                if (values[13] != null) {
                    l1TickData.highPrice = values[13];
                }
                if (values[14] != null) {
                    l1TickData.lowPrice = values[14];
                }
            } catch (NumberFormatException e) {
                L.e("TCPLog", "Could not parse " + e);
            } catch (Exception exception) {
                L.e("TCPLog", "Could not l1TickParser " + exception);
            }
        }

        return l1TickData;
    }
}
