/*
 * Provides the base for request types: it packs arguments into DratetoHttpParams, submits them
 * through NetworkManager, and routes results and errors to response callbacks. get goes through
 * authProtectedGet, while getImage and post use NetworkManager's get and post, and each stores the
 * returned handle so cancel can stop the request. Error helpers prefer
 * IResponseInfoCallback.exception(ErrorInfo) and fall back to the code-and-message form.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.Response;
import com.drateto.core.util.ExchangeParameters;
import com.drateto.core.util.SseSerializable;

public class Request implements SseSerializable {
    private final String TAG = Request.class.getSimpleName();
    public String verSion = "v2";
    /**
     * Wraps a code and message into an ErrorInfo and dispatches it the same way as
     * notifyErrorInfo.
     */
    protected void notifyError(IResponseCallback callback, int code, String msg) {
        notifyErrorInfo(callback, new ErrorInfo(code, msg));
    }

    /**
       * 回调错误
       *
       * @param callback
       * @param errorInfo
       */
    public void notifyErrorInfo(IResponseCallback callback, ErrorInfo errorInfo) {
        // A null callback is silently ignored, so callers may pass null when they don't need
        // results.
        if (callback == null) {
            return;
        }
        if (callback instanceof IResponseInfoCallback) {
            ((IResponseInfoCallback) callback).exception(errorInfo);
        } else {
            callback.exception(errorInfo.getErr_code(), errorInfo.getMessage());
        }
    }

    /**
     * 错误消息
     *
     * @param callback
     * @param data
     */
    protected void notifyHttpError(IResponseCallback callback, HttpData data) {
        // The ErrorInfo is first filled with log details taken from the HTTP data. The code and
        // message are then overwritten with -1003.
        ErrorInfo errorInfo = new ErrorInfo();
        NetworkManager.getInstance().initLogInfoBean(data, errorInfo);
        errorInfo.setErr_code(-1003).setMessage("应答信息处理失败");
        notifyErrorInfo(callback, errorInfo);
    }

    /**
     * 消息回调
     *
     * @param callback
     * @param response
     */
    public void notifyResponse(IResponseCallback callback, Response response) {
        // Delivers the response directly on the current thread, and does nothing for a null
        // callback.
        if (callback == null) {
            return;
        }
        callback.callback(response);
    }

    /**
     * Only the most recent request's handle is kept, so cancel affects the last request issued on
     * this instance.
     */
    private String requestHandle;


    /**
     * Unlike get, this path also passes a code suffix and stock id taken from the
     * ExchangeParameters.
     */
    protected void getByParams(ExchangeParameters params, IRequestCallback requestCallback){
        doGet(params.getServerType(), params.getApi(), params.getCodeSuffix(), params.getHeaders(), params.getStockId(), requestCallback, params.getVersion());
    }
    /**
     * 取消请求
     */
    public void cancel() {
        // Does nothing if no request has been issued yet.
        if (requestHandle != null) {
            NetworkManager.getInstance().cancel(requestHandle);
        }
    }

    /**
     * Defaults the API version to "v1".
     */
    public void get(String type, String api, String[][] headers, IRequestCallback requestCallback) {
        get(type, api, headers, requestCallback, "v1");
    }

    /**
     * GET请求
     *
     * @param type
     * @param api
     * @param headers
     * @param requestCallback
     */
    public void get(String type, String api, String[][] headers, IRequestCallback requestCallback, String version) {
        // An empty site type is reported through requestCallback with code -2, and nothing is
        // sent.
        if (TextUtils.isEmpty(type)) {
            requestCallback.exception(-2, "站点类型为空");
            return;
        }
        doGet(type, api, null, headers, null, requestCallback, version);
        L.i(TAG, "Request:get: [1111] type= " + type + " api= " + api +" version= " + version);

    }

    private void doGet(String type, String api, String codeSuffix, String[][] headers, String stockid, IRequestCallback requestCallback, String version) {
        // This path is also reached from getByParams, so the empty-type check is repeated here and
        // tolerates a null callback.
        if (TextUtils.isEmpty(type)) {
            if (requestCallback != null) {
                requestCallback.exception(-2, "站点类型为空");
            }
            return;
        }
        DratetoHttpParams params = new DratetoHttpParams();
        params.serverType = type;
        params.headers = headers;
        params.api = api;
        params.C2SDataType = 0;
        params.S2CDataType = 2;
        params.requestCallback = requestCallback;
        params.version = version;
        params.codeSuffix = codeSuffix;
        params.stockid = stockid;
        // GET requests go through NetworkManager's authProtectedGet.
        requestHandle = NetworkManager.getInstance().authProtectedGet(params);
        L.i(TAG, "Request:get: [1111] type= " + type + " api= " + api + " version= " + version);

    }

    public void getImage(String type, String api, String[][] headers, IRequestCallback requestCallback) {
        getImage(type, api, headers, requestCallback, "v1");
    }

    public void getImage(String type, String api, String[][] headers, IRequestCallback requestCallback, String version) {
        DratetoHttpParams params = new DratetoHttpParams();
        params.serverType = type;
        params.headers = headers;
        params.api = api;
        params.C2SDataType = 0;
        // Differs from get only in S2CDataType 3, the plain NetworkManager.get call with an
        // explicit version, and the absence of a site-type check.
        params.S2CDataType = 3;
        params.requestCallback = requestCallback;
        params.version = version;
        requestHandle = NetworkManager.getInstance().get(params, version);
    }

    public void post(String type, String api, String[][] headers, byte[] b, IRequestCallback requestCallback) {
        post(type, api, headers, b, requestCallback, "v1");
    }

    public void post(String type, String api, String[][] headers, byte[] b, IRequestCallback requestCallback, String version) {
        DratetoHttpParams params = new DratetoHttpParams();
        params.headers = headers;
        params.serverType = type;
        params.api = api;
        params.version = version;
        // Post sets C2SDataType to 1 and attaches b as the body, while S2CDataType stays 2 as in
        // get.
        params.C2SDataType = 1;
        params.S2CDataType = 2;
        params.body = b;
        params.requestCallback = requestCallback;
        requestHandle = NetworkManager.getInstance().post(params);
    }

}
