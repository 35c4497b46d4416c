/*
 * Downloads the HK participant list from the "pb" service's /service/hkParticipant path, version
 * "v1". It stores the raw body through XmlModel and delivers the HKParticipantParser result to the
 * caller. The Context overload is kept for older callers and simply delegates.
 */
package com.drateto.core.request;

import android.content.Context;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.HKParticipantParser;
import com.drateto.core.response.IResponseCallback;

public class HKParticipantRequest extends Request {

    /**
     * Context 不再需要
     */
    @Deprecated
    public void send(Context context, final IResponseCallback callback) {
        send(callback);
    }

    public void send(final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // The raw body is stored before parsing, so the stored copy is whatever the server
                // returned, whatever the parser makes of it.
                XmlModel.getInstance().putAllHkParticipant(httpData.data);
                callback.callback(HKParticipantParser.parseHKParticipant(httpData.data));
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        get("pb", "/service/hkParticipant", new String[][]{
                {"Token", AppInfo.token}
        }, infoCallback, "v1");
    }
}
