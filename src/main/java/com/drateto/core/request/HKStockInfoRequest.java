/*
 * Fetches info for one HK stock code, choosing the service from the code's market permission. send
 * first resolves the permission through MarketPermission. A null permission yields error -8, any
 * exception there yields -4, and in both cases no request is sent. Otherwise getMarket maps the
 * permission to the service name, and the code and permission are sent as Symbol and permis.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class HKStockInfoRequest extends Request {
    public void send(final String code, final String type, final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    // Only the part after the first dot is passed as the market, so "00700.hk"
                    // gives "hk"; a code without a dot has indexOf -1, so the whole code is
                    // passed.
                    callback.callback(CateRankingParser.parseHkStockInfo(httpData.data, code.substring(code.indexOf(".") + 1), type));
                } catch (JSONException e) {
                    // A parse failure is logged and reported to the caller as an HTTP error.
                    L.printStackTrace(e);
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        String permission;
        try {
            permission = MarketPermission.getInstance().getPermission(code);
            if (permission == null) {
                if (callback != null)
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                return;
            }
        } catch (Exception e) {
            L.printStackTrace(e);
            notifyError(callback, -4, "参数有误");
            return;
        }

        String method = MarketPermission.getInstance().getMarket(permission);

        get(method, "/hk_stockinfo", new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code},
                {"permis", permission}
        }, infoCallback, "v1");
    }
}
