/*
 * Fetches the app source-class configuration from the "pb" service's /service/getAppSourceClass
 * path and passes the AppConfigParser.parseAppSourceClass result to the caller. It sends the same
 * Token and Param pair as the menu and source requests. It also checks for a missing body before
 * parsing, so a null body and a JSON failure both reach the caller through notifyHttpError.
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

public class GetAppSourceClassRequest extends Request {
    public void send(final IResponseCallback response) {
        IRequestInfoCallback callback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    // A null body is reported to the caller as an HTTP error.
                    if (httpData.data != null)
                        response.callback(AppConfigParser.parseAppSourceClass(httpData.data));
                    else
                        notifyHttpError(response, httpData);
                }
                catch (JSONException e) {
                    // A JSONException is also turned into an HTTP error for the caller.
                    L.printStackTrace(e);
                    notifyHttpError(response, httpData);
                }
            }

            // Transport failures never reach the parser; they are forwarded to the caller with
            // their original ErrorInfo.
            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(response, errorInfo);
            }
        };

        get("pb", "/service/getAppSourceClass", new String[][]{
                {"Token", AppInfo.token},
                {"Param", "00705_" + AppInfo.platform + "_" + AppInfo.packageName},
        }, callback);
    }
}
