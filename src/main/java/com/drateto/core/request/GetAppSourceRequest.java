/*
 * Fetches the app source configuration from the "pb" service's /service/getAppSource path, sending
 * the token and the same underscore-joined platform and package Param as the menu request. The
 * AppConfigParser.parseAppSource result goes to the caller, a JSONException is logged and reported
 * as an HTTP error, and a network failure arrives as ErrorInfo.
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

public class GetAppSourceRequest extends Request {
    public void send(final IResponseCallback response) {
        IRequestInfoCallback callback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    response.callback(AppConfigParser.parseAppSource(httpData.data));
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

        get("pb", "/service/getAppSource", new String[][]{
                {"Token", AppInfo.token},
                {"Param", "00705_" + AppInfo.platform + "_" + AppInfo.packageName},
        }, callback);
    }
}
