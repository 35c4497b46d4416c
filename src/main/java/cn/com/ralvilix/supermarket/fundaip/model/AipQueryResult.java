/*
 * Holds the selectable calculator types and years, each as a list of description/value pairs.
 * parseOptions fills a given list from a JSON array of objects with "t" and "v" keys and returns
 * an error message instead of throwing. The getters return null instead of throwing when the list
 * is missing or the index is past its end.
 */
package cn.com.ralvilix.supermarket.fundaip.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AipQueryResult {
    public ArrayList<AipOption> aipTypes;
    public ArrayList<AipOption> aipYears;

    public final class AipOption {

        public String desc;

        public String value;

    }

    /**
     * Returns null when the list was never filled or when index is past its end.
     */
    public final AipOption getAipType(int index) {
        if (this.aipTypes == null || index >= this.aipTypes.size()) {
            return null;
        }
        return this.aipTypes.get(index);
    }

    /**
     * Same null rule as getAipType, applied to the years list.
     */
    public final AipOption getAipYear(int index) {
        if (this.aipYears == null || index >= this.aipYears.size()) {
            return null;
        }
        return this.aipYears.get(index);
    }

    /**
     * Options parsed before a failure stay in the list, so after a non-null return the list may be
     * partly filled. For example, an array whose second object lacks "v" leaves one option and
     * returns the message.
     */
    final String parseOptions(String json, ArrayList<AipOption> options) {
        try {
            JSONArray array = new JSONArray(json);
            for (int index = 0; index < array.length(); index++) {
                JSONObject item = array.getJSONObject(index);
                if (item != null) {
                    AipOption option = new AipOption();
                    option.desc = item.getString("t");
                    option.value = item.getString("v");
                    options.add(option);
                }
            }
            return null;
        } catch (JSONException unused) {
            return "数据解析错误";
        }
    }

}
