package com.drateto.core;

import com.drateto.core.util.SseSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's market info, kept for the whole process: one MarketInfoItem per market key
 * ("sh", "hk", or market plus subtype). The JSON maps each key to {"driftLen", "suffixRetainLen",
 * "unit", "timezone": [[open, close], ...], "afterTrading": [[open, close], ...]}; an optional
 * top-level "afterHoursTotalTimes" gives the length of the after-hours chart.
 */
public class MarketInfo implements SseSerializable {
    private static final ConcurrentHashMap<String, MarketInfoItem> items = new ConcurrentHashMap<String, MarketInfoItem>();
    private static volatile String source;
    private static volatile int afterHoursTotalTimes;

    /**
     * Replaces the market info with the given JSON. Returns false, and changes nothing, when it
     * names no market; malformed JSON throws.
     */
    public static boolean init(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        ConcurrentHashMap<String, MarketInfoItem> parsed = new ConcurrentHashMap<String, MarketInfoItem>();
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject o = root.optJSONObject(key);
            if (o == null) {
                continue;
            }
            MarketInfoItem item = new MarketInfoItem();
            item.driftLen = o.optInt("driftLen");
            item.suffixRetainLen = o.optInt("suffixRetainLen");
            item.unit = o.optInt("unit");
            item.timezone = sessions(o.optJSONArray("timezone"));
            item.afterTrading = sessions(o.optJSONArray("afterTrading"));
            parsed.put(key, item);
        }
        if (parsed.isEmpty()) {
            return false;
        }
        items.putAll(parsed);
        items.keySet().retainAll(parsed.keySet());
        afterHoursTotalTimes = root.optInt("afterHoursTotalTimes");
        source = json;
        return true;
    }

    private static String[][] sessions(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        String[][] result = new String[array.length()][];
        for (int i = 0; i < array.length(); i++) {
            JSONArray s = array.getJSONArray(i);
            result[i] = new String[s.length()];
            for (int j = 0; j < s.length(); j++) {
                result[i][j] = s.getString(j);
            }
        }
        return result;
    }

    public static MarketInfoItem get(String key) {
        return key == null ? null : items.get(key);
    }

    /**
     * The JSON last given to init, or null.
     */
    public static String getSource() {
        return source;
    }

    public static int getAfterHoursTotalTimes() {
        return afterHoursTotalTimes;
    }
}
