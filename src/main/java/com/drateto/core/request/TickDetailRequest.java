/*
 * Requests tick detail for a symbol from the "/tickdetail_l2" endpoint and hands the parsed
 * TickDetailResponse to the caller's callback. Both send and sendV3 first reject an empty code
 * with -4, then act only when AppInfo's info level is "2". Level "1" yields a 9999 error, and any
 * other level returns without calling back at all. A permission string is looked up for the code;
 * it is sent as "permis" and also chooses the market host passed to get. send parses the body as
 * text and copies the paging headers, while sendV3 parses JSON and keeps only the params header.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.TickDetailResponse;

public class TickDetailRequest extends Request {
    public void send(final String code, String param, final String field, final IResponseCallback callback) {
        String permission;
        if (TextUtils.isEmpty(code)) {
            notifyError(callback, -4, "参数有误");
        } else if (AppInfo.getInfoLevel().equals("2")) {
            IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
                @Override
                public void callback(HttpData httpData) {
                    // The market is everything after the first "." of the lower-cased code, so
                    // "600000.SH" gives "sh". With no dot, indexOf returns -1 and the whole
                    // lower-cased code is used.
                    String lCode = code.toLowerCase().trim();
                    String market = lCode.substring(lCode.indexOf(".") + 1);
                    TickDetailResponse response = CateRankingParser.parseTickDetail(httpData.data, market, field);
                    // Paging values come only from response headers, so totalPage, totalNumber and
                    // headerParams stay unset when no headers arrive.
                    if (httpData.headers != null) {
                        response.totalPage = httpData.headers.get("pages");
                        response.totalNumber = httpData.headers.get("totalcount");
                        response.headerParams = httpData.headers.get("params");
                    }
                    callback.callback(response);
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    TickDetailRequest.this.notifyErrorInfo(callback, errorInfo);
                }
            };
            // A thrown lookup is reported as a parameter error, and the early return keeps any
            // request from being sent.
            try {
                permission = MarketPermission.getInstance().getPermission(code);
            } catch (Exception e) {
                L.printStackTrace(e);
                notifyError(callback, -4, "参数有误");
                return;
            }
            // A null permission means the code's market is not permitted: the caller gets -8 if a
            // callback exists, and no request is made.
            if (permission == null) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
            } else {
                // The API version here is the inherited verSion field, whereas sendV3 always asks
                // for "v3".
                String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}, new String[]{"Param", param}, new String[]{"permis", permission}};
                get(MarketPermission.getInstance().getMarket(permission), "/tickdetail_l2", parameters, requestInfoCallback, verSion);
            }
        } else if (AppInfo.getInfoLevel().equals("1")) {
            notifyError(callback, 9999, "No Permission");
        }
    }

    /**
     * Kept for older callers: timeFormat is ignored and the call forwards to the four-argument
     * send.
     */
    @Deprecated
    public void send(final String code, String param, String timeFormat, final String field, final IResponseCallback callback) {
        send(code, param, field, callback);
    }

    /**
     * Same checks, parameters and endpoint as send, but with version "v3" and JSON parsing;
     * totalPage and totalNumber are never filled from headers here.
     */
    public void sendV3(final String code, String param, final String field, final IResponseCallback callback) {
        String permission;
        if (TextUtils.isEmpty(code)) {
            notifyError(callback, -4, "参数有误");
        } else if (AppInfo.getInfoLevel().equals("2")) {
            IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
                @Override
                public void callback(HttpData httpData) {
                    String lCode = code.toLowerCase().trim();
                    String market = lCode.substring(lCode.indexOf(".") + 1);
                    // The market suffix is derived the same way as in send, for example "sh" for
                    // "600000.SH".
                    TickDetailResponse response = CateRankingParser.parseTickDetailJson(httpData.data, market, field);
                    if (httpData.headers != null) {
                        response.headerParams = httpData.headers.get("params");
                    }
                    callback.callback(response);
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    TickDetailRequest.this.notifyErrorInfo(callback, errorInfo);
                }
            };
            try {
                String lCode = code.toLowerCase().trim();
                String market = lCode.substring(lCode.indexOf(".") + 1);
                permission = MarketPermission.getInstance().getPermission(code);
            } catch (Exception e) {
                L.printStackTrace(e);
                notifyError(callback, -4, "参数有误");
                return;
            }
            // As in send, a missing permission stops the call with -8 before any request.
            if (permission == null) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
            } else {
                String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}, new String[]{"Param", param}, new String[]{"permis", permission}};
                get(MarketPermission.getInstance().getMarket(permission), "/tickdetail_l2", parameters, requestInfoCallback, "v3");
            }
        } else if (AppInfo.getInfoLevel().equals("1")) {
            notifyError(callback, 9999, "No Permission");
        }
    }
}
