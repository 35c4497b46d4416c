/*
 * Requests level-2 tick data for one symbol and hands the parsed result to the caller's
 * IResponseCallback. send rejects bad codes in a fixed order, then branches on
 * AppInfo.getInfoLevel(). Level "2" looks up the symbol's permission with MarketPermission, builds
 * the query from it and issues the GET. Level "1" reports error 9999 at once. The anonymous
 * IRequestInfoCallback runs later with the HTTP result and parses it with
 * CateRankingParser.parseL2TicksV2.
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
import com.drateto.core.response.L2TickResponseV2;

public class L2TickRequestV2 extends Request {

    public void send(final String code, final String param, final String key, final IResponseCallback callback) {
        if (TextUtils.isEmpty(code)) {
            notifyError(callback, -4, "参数有误");
            return;
        }

        // This test comes before the hk test and before any permission lookup, so a code ending in
        // "cff" gets -1005, when a callback is given, at any info level.
        if (code.endsWith("cff")) {
            if (callback != null) {
                notifyError(callback, -1005, "该接口不支持中金所请求");
            }
            return;
        }

        // 不支持港股
        if (code.endsWith("hk")) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        // Only "2" and "1" are handled; for any other level send returns without calling the
        // callback.
        if (AppInfo.getInfoLevel().equals("2")) {

            IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

                @Override
                public void callback(HttpData data) {

                    String lowerCode = code.toLowerCase().trim();
                    int dotIndex = lowerCode.indexOf(".");
                    // The suffix is everything after the first dot: "600000.SH " becomes
                    // "600000.sh", the dot is at 6, and the suffix is "sh". With no dot, indexOf
                    // gives -1 and the whole lowercased code is the suffix.
                    String suffix = lowerCode.substring(dotIndex + 1);

                    L2TickResponseV2 response = CateRankingParser.parseL2TicksV2(data.data, suffix, key);
                    if (data.headers != null) {
                        // When the response has no headers, headerParams keeps whatever value the
                        // parser left in it.
                        response.headerParams = data.headers.get("params");
                    }
                    callback.callback(response);

                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    notifyErrorInfo(callback, errorInfo);
                }

            };

            // 先查询权限，再去请求
            String permission;
            // The permission string is used twice below, as the permis query value and as the key
            // for getMarket, so a null result must stop here. Any exception from the lookup is
            // reported as -4 instead.
            try {
                permission = MarketPermission.getInstance().getPermission(code);
                if (permission == null) {
                    // 无权限
                    if (callback != null) {
                        notifyError(callback, -8, "抱歉,您无该股票类型权限");
                    }
                    return;
                }
            } catch (Exception e) {
                L.printStackTrace(e);
                notifyError(callback, -4, "参数有误");
                return;
            }

            String[][] command = new String[][]{
                    {"Token", AppInfo.token},
                    {"Symbol", code},
                    {"Param", param},
                    {"permis", permission},
            };

            get(MarketPermission.getInstance().getMarket(permission), "/tickindex_l2", command, requestInfoCallback, verSion);
        } else if (AppInfo.getInfoLevel().equals("1")) {
            notifyError(callback, 9999, "No Permission");
        }
    }

}
