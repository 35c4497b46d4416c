package cn.com.ralvilix.hq.classcount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One slice of a distribution pie: its key, its label and its share in percent ("12.5" for
 * 12.5%). The finance pages read key and percent, the pledge pages the same values as distriKey
 * and ratio.
 */
public final class PledgeDistriItem {
    public String key;
    public String desc;
    public String percent;
    public String distriKey;
    public String ratio;

    /** The slices of a JSON array of {"key", "desc", "percent"} objects; none for null. */
    public static ArrayList<PledgeDistriItem> fromJsonArray(JSONArray array) {
        ArrayList<PledgeDistriItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            PledgeDistriItem item = new PledgeDistriItem();
            item.key = item.distriKey = o.optString("key");
            item.desc = o.optString("desc");
            item.percent = item.ratio = o.optString("percent", o.optString("ratio"));
            items.add(item);
        }
        return items;
    }

    /** The same for the pledge pages' arrays, whose share may be named "ratio". */
    public static ArrayList<PledgeDistriItem> parseList(JSONArray array) {
        return fromJsonArray(array);
    }
}
