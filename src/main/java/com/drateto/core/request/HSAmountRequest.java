/*
 * Fetches the HS amount data from the service mapped to the default market permission and delivers
 * the HSAmountParser result to the caller. The permission comes from
 * MarketPermission.getDefaultPermission, getMarket turns it into the service name, and the same
 * permission is sent as permis.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.HSAmountParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.HSAmountResponse;
import com.drateto.core.response.IResponseCallback;

public class HSAmountRequest extends Request {
    public void send(final IResponseCallback response) {
        // With no callback there is nobody to deliver to, so no request is made at all.
        if (response == null) return;

        IRequestInfoCallback callback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    HSAmountResponse hsAmountResponse = new HSAmountParser().parseHSAmount(httpData.data);
                    response.callback(hsAmountResponse);
                } catch (Exception e) {
                    L.printStackTrace(e);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(response, errorInfo);
            }
        };

        String permission = MarketPermission.getInstance().getDefaultPermission();
        String method = MarketPermission.getInstance().getMarket(permission);

        get(method, "/hs_amount", new String[][]{
                {"Token", AppInfo.token},
                {"permis", permission}
        }, callback);
    }
}
