package cn.com.ralvilix.webinfo;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/*
 * This class holds the data for a pending collection request
 * made while the user is not logged in.
 */
public final class PendingCollection {
    public JSONObject data;
    public CompletionHandler callback;
    public int type;
}
