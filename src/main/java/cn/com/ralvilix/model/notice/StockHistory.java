/*
 * Keeps a most-recent-first list of at most 20 entries, each a map of code, name, exchange id and
 * class id.
 */
package cn.com.ralvilix.model.notice;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.ArrayList;
import java.util.EnumMap;

public final class StockHistory {
    private static ArrayList<EnumMap<QuoteField, Object>> history = new ArrayList<>();

    public static void addHistory(String code, String text, int exchid, int classid) {
        EnumMap<QuoteField, Object> map = new EnumMap<>(QuoteField.class);
        map.put(QuoteField.CODE, code);
        map.put(QuoteField.NAME, text);
        map.put(QuoteField.EXCHID, exchid);
        map.put(QuoteField.CLASSID, classid);
        // EnumMap equality compares all four values, so re-adding an identical entry moves it to
        // the front, and a different name makes a separate entry.
        if (history.contains(map)) {
            history.remove(map);
        }
        int l = history.size();
        // With 20 entries and a new one, index 19 is removed first, which keeps the count at 20.
        if (l >= 20) {
            history.remove(l - 1);
        }
        history.add(0, map);
    }
}
