/*
 * Requests basic data for one convertible bond from the v2 "/bndbasicinfo" endpoint. The two send
 * overloads build the same request and parse it the same way. They differ only in where src comes
 * from: the inherited SRC value or the caller.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 可转债基本信息
 */
public class BondBasicRequest extends F10Request{

    /**
     * Uses the inherited SRC as the src parameter; callers that need another source value use the
     * three-argument overload.
     */
    public void send(String symbolID, final IResponseCallback callback) {

        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                try {
                    // Both overloads handle replies the same way: F10V2Parser turns the body into
                    // the result, and a JSONException is logged and turned into notifyHttpError
                    // with the raw HttpData.
                    callback.callback(F10V2Parser.parseF10V2(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }
        };


        String api = "/bndbasicinfo";
        get("nf", api, new String[][]{
                {"Token", AppInfo.token},
                {"Symbol",symbolID},
                {"src",SRC},
        }, requestInfoCallback, "v2");
    }
    /*
    v2*/
    public void send(String symbolID,String strSrc, final IResponseCallback callback) {

        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }
        };


        // Identical to the other overload's request except that src is the caller's strSrc, passed
        // through as given.
        String api = "/bndbasicinfo";
        get("nf", api, new String[][]{
                {"Token", AppInfo.token},
                {"Symbol",symbolID},
                {"src",strSrc},
        }, requestInfoCallback, "v2");
    }
}
