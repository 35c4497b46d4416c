/*
 * Parses the JSON params of a recognizer event into an error code, a description, a result type
 * and the recognition strings, and never lets a parse failure escape.
 */
package cn.com.ralvilix.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别结果
 *
 */
public final class RecogResult {
    /**
     * Stays -1 when the JSON cannot be parsed, so callers treat a broken payload as an error.
     */
    int error = -1;
    private int subError = -1;
    String desc;
    String resultType;
    String[] results;
    private String originResult;
    private String rawJson;

    public static RecogResult parse(String json) {
        RecogResult result = new RecogResult();
        result.rawJson = json;
        try {
            JSONObject object = new JSONObject(json);
            // optInt yields 0 for a missing key, so a payload without "error" counts as success.
            int error = object.optInt("error");
            int subError = object.optInt("sub_error");
            result.error = error;
            result.desc = object.optString("desc");
            result.resultType = object.optString("result_type");
            if (error != 0) {
                // 出错时无识别结果
            } else {
                // getString throws when origin_result is missing, which skips the results below
                // and leaves results null.
                result.originResult = object.getString("origin_result");
                JSONArray array = object.optJSONArray("results_recognition");
                if (array != null) {
                    int length = array.length();
                    String[] results = new String[length];
                    for (int i = 0; i < length; i++){
                        results[i] = array.getString(i);
                    }
                    result.results = results;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
