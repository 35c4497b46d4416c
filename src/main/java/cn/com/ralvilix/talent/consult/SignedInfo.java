/*
 * An account's signing state, stored as JSON text: toString writes custId and registered, and
 * parse reads them back.
 */
package cn.com.ralvilix.talent.consult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已签约优顾协议的账户：客户号与设备是否已登记。以文本形式存于 CUR_SIGNED_ACC 和 SIGNED_CONSU_LIST。
 */
public final class SignedInfo {
    /**
     * 签约客户号
     */
    public String custId;
    /**
     * 设备是否已登记
     */
    public boolean registered;

    /**
     * 解析 toString 写出的文本；空或无法解析时返回 null。
     */
    public static SignedInfo parse(String text) {
        // Null and empty text give null before any parsing.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            SignedInfo info = new SignedInfo();
            // A missing custId reads back as null, and a missing registered as false.
            info.custId = json.optString("custId", null);
            info.registered = json.optBoolean("registered");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("custId", custId);
            json.put("registered", registered);
        } catch (JSONException e) {
            // The empty string written here makes parse return null for it.
            return "";
        }
        return json.toString();
    }
}
