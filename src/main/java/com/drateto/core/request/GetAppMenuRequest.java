/*
 * Fetches the app menu configuration from the "pb" service's /service/getAppMenu path and delivers
 * the AppConfigParser.parseAppMenu result to the caller. The query carries the token and a Param
 * joined with underscores from a fixed prefix, the platform and the package name; for platform P
 * and package N it reads "00705_P_N". A malformed body becomes an HTTP error, and a network
 * failure is forwarded as its ErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.AppConfigParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class GetAppMenuRequest extends Request {
    public void send(final IResponseCallback response) {
        IRequestInfoCallback callback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    response.callback(AppConfigParser.parseAppMenu(httpData.data));
                }
                catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(response, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(response, errorInfo);
            }
        };

        get("pb", "/service/getAppMenu", new String[][]{
                {"Token", AppInfo.token},
                {"Param", "00705_" + AppInfo.platform + "_" + AppInfo.packageName},
        }, callback);
    }
}
