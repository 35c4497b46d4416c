/*
 * Returns one key of a JSON object text as a string. Null, empty or unparseable input gives null,
 * and optString gives "" for a missing key.
 */
package cn.com.ralvilix.home;

import org.json.JSONObject;

public final class JsonUtils {
    public static String getJsonString(String json, String key) {
        try {
            if (json != null && !json.isEmpty()) {
                return new JSONObject(json).optString(key);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
