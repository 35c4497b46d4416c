package com.selrenix.client;

import org.json.JSONException;
import org.json.JSONObject;

final class DnsResult {
    private int status;
    String code;

    DnsResult(int status, String str) throws JSONException {
        JSONObject object = new JSONObject(str);
        code = object.getString("code");
        this.status = status;
    }

}
