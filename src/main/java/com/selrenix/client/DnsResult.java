/*
 * Parses a JSON response body and keeps its "code" string with the HTTP status; a missing "code"
 * key makes the constructor throw JSONException.
 */
package com.selrenix.client;

import org.json.JSONException;
import org.json.JSONObject;

final class DnsResult {
    private int status;
    String code;

    DnsResult(int status, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        code = object.getString("code");
        this.status = status;
    }

}
