/*
 * Requests a single stock bulletin from the nf /stockbulletin endpoint and parses it with
 * ResponseParser.parseStockBulletin. send builds Token and Symbol itself and calls the
 * four-argument get. The sendV2 forms build parameters through the inherited buildParams and
 * request "v2", and the two-argument sendV2 passes an empty param. Parse failures are logged and
 * reported with notifyHttpError; transport failures go to notifyErrorInfo.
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

public class StockBulletinRequest extends F10Request {

    /**
     * No version and no src: only Token and Symbol are sent.
     */
    public void send(String symbol, final IResponseCallback callback){

        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(ResponseParser.parseStockBulletin(hd.data));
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

        String[][] params = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol}
        };

        get("nf", "/stockbulletin", params, iRequestInfoCallback);
    }

    /**
     * Delegates with an empty param, so buildParams receives "" and never null.
     */
    public void sendV2(String symbol, final IResponseCallback callback){
        sendV2(symbol, "", callback);
    }

    /**
     * symbol and param both go to the inherited buildParams, which decides the final parameter
     * list.
     */
    public void sendV2(String symbol, String param, final IResponseCallback callback){

        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(ResponseParser.parseStockBulletin(hd.data));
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

        String[][] params = buildParams(symbol, param);

        get("nf", "/stockbulletin", params, iRequestInfoCallback, "v2");
    }
}
