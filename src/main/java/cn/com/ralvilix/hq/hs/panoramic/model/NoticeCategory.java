/*
 * Holds one notice category parsed from a JSON object: its title, its query key and, when the
 * object has a sub-type array, a flat list of child categories. The children get only a title and
 * key, so their own subTypes stay null.
 */
package cn.com.ralvilix.hq.hs.panoramic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeCategory implements Serializable {
    public String title;
    public String key;

    public List<NoticeCategory> subTypes;

    final void parse(final JSONObject data) {
        title = data.optString("title");
        // Passing null as the default keeps key null when qrykey is absent. Sub-items use plain
        // optString, so their missing key becomes an empty string.
        key = data.optString("qrykey", null);
        final JSONArray subArray = data.optJSONArray("subtypedatas");
        // Without the array, subTypes stays null rather than becoming an empty list.
        if (subArray != null) {
            subTypes = new ArrayList<>();
            JSONObject sd;
            NoticeCategory subItem;
            for (int i = 0; i < subArray.length(); i++) {
                sd = subArray.optJSONObject(i);
                if (sd == null) {
                    continue;
                }
                subItem = new NoticeCategory();
                subItem.title = sd.optString("subtitle");
                subItem.key = sd.optString("qrykey");
                subTypes.add(subItem);
            }

        }
    }
}
