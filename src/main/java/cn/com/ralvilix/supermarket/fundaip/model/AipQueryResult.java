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
     * Returns null when the list was never filled or when i is past its end.
     */
    public final AipOption getAipType(int i) {
        if (this.aipTypes == null || i >= this.aipTypes.size()) {
            return null;
        }
        return this.aipTypes.get(i);
    }

    public final AipOption getAipYear(int i) {
        if (this.aipYears == null || i >= this.aipYears.size()) {
            return null;
        }
        return this.aipYears.get(i);
    }

    /**
     * Adds one option per JSON object, reading keys "t" and "v". Returns null on success or an
     * error message on any JSON error. Options added before the failure stay in the list.
     */
    final String parseOptions(String str, ArrayList<AipOption> arrayList) {
        try {
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                if (jSONObject != null) {
                    AipOption option = new AipOption();
                    option.desc = jSONObject.getString("t");
                    option.value = jSONObject.getString("v");
                    arrayList.add(option);
                }
            }
            return null;
        } catch (JSONException unused) {
            return "数据解析错误";
        }
    }

}
