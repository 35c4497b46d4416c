/*
 * Requests a stock's bulletin list from the nf /stockbulletinlist endpoint and parses it with
 * ResponseParser.parseStockBulletinList. All three methods turn type and kind into the Param value
 * with the same switch and differ only in version and src. send calls the four-argument get with
 * no src, and the sendV2 forms request "v2" with either the inherited SRC or a src the caller
 * gives. A JSONException is logged and reported with the raw HttpData through notifyHttpError, and
 * transport errors go to notifyErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.ResponseParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class StockBulletinListRequest extends F10Request {
    /**
     * type selects Param: -1 sends "-1", 5 sends kind unchanged, 6 sends "-1," followed by kind,
     * and any other value sends an empty string and ignores kind.
     */
    public void send(String symbol, int type, String kind, final IResponseCallback callback){

        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(ResponseParser.parseStockBulletinList(hd.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);

                    notifyHttpError(callback, hd);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String param = kind;

        // Type 6 with kind "3" gives Param "-1,3"; type 2 with kind "3" gives "".
        switch (type) {
            case -1:
                param = "-1";
                break;
            case 5:
                break;
            case 6:
                param = "-1," + kind;
                break;
            default:
                param = "";
                break;
        }

        String[][] params = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"Param", param}
        };

        get("nf", "/stockbulletinlist", params, iRequestInfoCallback);
    }

    /**
     * Adds src set to the inherited SRC and requests version "v2"; the Param mapping matches send.
     */
    public void sendV2(String symbol, int type, String kind, final IResponseCallback callback){

        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(ResponseParser.parseStockBulletinList(hd.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);

                    notifyHttpError(callback, hd);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // param starts as kind so that case 5, which only breaks, sends kind unchanged.
        String param = kind;

        switch (type) {
            case -1:
                param = "-1";
                break;
            case 5:
                break;
            case 6:
                param = "-1," + kind;
                break;
            default:
                param = "";
                break;
        }

        String[][] params = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"Param", param},
                {"src", SRC}
        };

        get("nf", "/stockbulletinlist", params, iRequestInfoCallback, "v2");
    }

    /**
     * Same as the other sendV2, except that src comes from the caller.
     */
    public void sendV2(String symbol, int type, String kind, String src, final IResponseCallback callback){

        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(ResponseParser.parseStockBulletinList(hd.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);

                    notifyHttpError(callback, hd);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // Same switch as in send and the other sendV2, so all three send the same Param for the
        // same type and kind.
        String param = kind;

        switch (type) {
            case -1:
                param = "-1";
                break;
            case 5:
                break;
            case 6:
                param = "-1," + kind;
                break;
            default:
                param = "";
                break;
        }

        String[][] params = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"Param", param},
                {"src", src}
        };

        get("nf", "/stockbulletinlist", params, iRequestInfoCallback, "v2");
    }
}
