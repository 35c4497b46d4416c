package cn.com.ralvilix.beacon.model

import org.json.JSONArray
import org.json.JSONObject

// Runs the action for every element of the array that is a JSONObject
fun JSONArray.forEachJSONObject(action: (JSONObject) -> Unit) {
    for (i in 0 until length()) {
        // optJSONObject gives null for non-object elements, so they are skipped without throwing.
        optJSONObject(i)?.apply(action)
    }
}
