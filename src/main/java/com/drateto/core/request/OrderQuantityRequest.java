/*
 * Validates the code and looks up its permission, then requests the order queues from the
 * permission's market with the class's verSion. The reply is parsed with the market taken from the
 * code.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.OrderQuantityParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;

/**
 * The order queues (quantities at the best bid and ask) of a Level-2 code, from "/orderqty",
 * parsed by OrderQuantityParser.
 */
public class OrderQuantityRequest extends Request {
    public void send(final String code, final IResponseCallback callback) {
        // The market is read from the part after the last dot, so the code must be non-empty and
        // contain a dot; otherwise the call ends with -4 and no request is sent.
        if (TextUtils.isEmpty(code) || !code.contains(".")) {
            notifyError(callback, -4, "参数有误");
            return;
        }
        final String permission = MarketPermission.getInstance().getPermission(code);
        if (permission == null) {
            notifyError(callback, -8, "抱歉,您无该股票类型权限");
            return;
        }
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // Takes the part after the last dot, lower-cased: "600000.SH" gives "sh", and
                // "a.b.SZ" gives "sz".
                String market = code.substring(code.lastIndexOf('.') + 1).toLowerCase();
                // The second argument is passed as an empty string.
                callback.callback(OrderQuantityParser.parseQuantityResponse(httpData.data, "", market));
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {{"Token", AppInfo.token}, {"Symbol", code}, {"permis", permission}};
        get(MarketPermission.getInstance().getMarket(permission), "/orderqty", parameters, requestInfoCallback, verSion);
    }
}
