/*
 * Asks the "pb" service for the server address data, using the API path and version name held by
 * ServerIpManager, and reports the parsed GetServerIPResponse to the caller. send builds the query
 * from the token, the platform and package Param, the last stored server version as Symbol and,
 * when AppInfo supplies one, the position. requestServerIp then issues the call. On a reply, a
 * non-empty "isc" header is saved, the body and headers are parsed, and the response timestamp is
 * stored as the new server version. That stored timestamp is what the next send sends back as
 * Symbol.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.serverip.ServerIpManager;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.AppConfigParser;
import com.drateto.core.response.GetServerIPResponse;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class GetServerIPRequest extends Request {

    private void requestServerIp(final IResponseCallback response, String[][] args) {
        IRequestInfoCallback callback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // Headers may be absent, so the map is read only when present; a missing or empty
                // isc value leaves the stored one unchanged.
                String isc = httpData.headers != null ? httpData.headers.get("isc") : null;
                if (httpData.headers != null && !TextUtils.isEmpty(isc)) {
                    XmlModel.getInstance().saveIpIsc(isc);
                }
                try {
                    GetServerIPResponse serverIPResponse = AppConfigParser.parseServerIP(httpData.data, httpData.headers);
                    // The timestamp is saved before the caller runs, so a send issued from inside
                    // the callback already carries it as Symbol.
                    XmlModel.getInstance().putAppServerVersion(serverIPResponse.timestamp);
                    response.callback(serverIPResponse);
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(response, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(response, errorInfo);
            }
        };

        get("pb", ServerIpManager.getInstance().getApiPath(), args, callback, ServerIpManager.getInstance().getVersionName());
    }

    public void send(final IResponseCallback response) {
        String currentServerVersion = XmlModel.getInstance().getAppServerVersion();
        String position = AppInfo.getPosition();
        String[][] args;
        // Position is optional: without it the query has three pairs, and with it a fourth pair is
        // added under the "postion" key.
        if (position == null)
            args = new String[][]{
                    {"Token", AppInfo.token},
                    {"Param", "00705_" + AppInfo.platform + "_" + AppInfo.packageName},
                    {"Symbol", currentServerVersion},
            };
        else
            args = new String[][]{
                    {"Token", AppInfo.token},
                    {"Param", "00705_" + AppInfo.platform + "_" + AppInfo.packageName},
                    {"Symbol", currentServerVersion},
                    {"postion", position},
            };

        requestServerIp(response, args);
    }
}
