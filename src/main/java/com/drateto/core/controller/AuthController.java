/*
 * Runs the authentication exchange and routes its results over the event bus. requestAuth encrypts
 * and Base64-encodes a JSON body of device and app fields and posts it to the auth server. The
 * decoded reply bytes, or an ErrorInfo, go to RegisterRequest as a type 3 BusMessage.
 * handleAuthResponse takes the reply as text, saves the token and server lists, and keeps any
 * marketinfo in lastMarketInfo. A later type 0 BusMessage lets onDratetoEvent finish the market
 * info step and broadcast a type 5 result.
 */
package com.drateto.core.controller;

import android.text.TextUtils;
import android.util.Base64;

import com.drateto.core.AppInfo;
import com.drateto.core.MarketInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusMessage;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.mitakebus.Subscribe;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.network.Network;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.request.Request;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.serverip.ServerIpManager;
import com.drateto.core.util.DataEncryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthController {
    private final String tag = AuthController.class.getSimpleName();

    private final String logPrefix = "Auth认证:";

    private final boolean enabled = true;

    /**
     * Registering here is what lets onDratetoEvent receive bus messages. The instance stays
     * subscribed until a failure path or a type 0 event unregisters it.
     */
    public AuthController() {
        EventBus.getInstance().register(this);
    }

    public void requestAuth(String timestamp) {
        IRequestInfoCallback callback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    // "data" must be a JSON string; a missing key or another type throws into the
                    // catch below as error -1003. "isc" is optional and is saved, possibly as an
                    // empty string, before decoding.
                    final JSONObject jsonObj = new JSONObject(httpData.data);
                    final String retdata = (String) jsonObj.get("data");
                    String isc = jsonObj.optString("isc");
                    XmlModel.getInstance().saveIpIsc(isc);

                    // BASE64解码
                    byte[] svrRes = Base64.decode(retdata, Base64.NO_WRAP);

                    // On success, RegisterRequest receives the raw Base64-decoded bytes. This path
                    // does not unregister, so the controller still receives the later type 0
                    // event.
                    BusMessage authSucess = new BusMessage(3, true, svrRes);
                    authSucess.sender = AuthController.this;
                    EventBus.getInstance().post(authSucess, RegisterRequest.class);
                } catch (Exception er) {
                    L.printStackTrace(er);
                    ErrorInfo info = new ErrorInfo();
                    NetworkManager.getInstance().initLogInfoBean(httpData, info);
                    info.setErr_code(-1003)
                            .setMessage(logPrefix + "应答信息处理失败");
                    BusMessage authSucess = new BusMessage(3, false);
                    authSucess.errorInfo = info;
                    EventBus.getInstance().post(authSucess, RegisterRequest.class);
                    EventBus.getInstance().unregister(AuthController.this);
                }
            }

            @Override
            public void exception(ErrorInfo info) {
                //auth认证请求失败
                BusMessage authSucess = new BusMessage(3, false);
                authSucess.errorInfo = info;
                // The prefix is added to the same ErrorInfo already attached to the message,
                // before it is posted.
                info.setMessage(logPrefix + info.getMessage());
                EventBus.getInstance().post(authSucess, RegisterRequest.class);
                EventBus.getInstance().unregister(AuthController.this);

            }
        };
        String[][] sendArr = new String[][]{{"Param", "M"}};

        JSONObject jsonData = new JSONObject();
        try {
            // 构造JSON格式要传递的键值
            jsonData.put("bid", "00705");
            jsonData.put("platform", AppInfo.platform);
            jsonData.put("brand", AppInfo.brand);
            jsonData.put("device", AppInfo.device);
            jsonData.put("os", AppInfo.os);
            jsonData.put("hid", AppInfo.hid);
            // uid is sent only when non-empty. For the other fields, org.json drops a key whose
            // value is null rather than sending it.
            if (AppInfo.uid != null && AppInfo.uid.length() > 0) {
                jsonData.put("uid", AppInfo.uid);
            }
            // 应用软件包名
            jsonData.put("name", AppInfo.packageName);
            // 应用软件序号
            jsonData.put("ver", AppInfo.versionCode);
            jsonData.put("token", AppInfo.token);
            // AppKey
            jsonData.put("appkey", AppInfo.appKey);
            // sdk版本
            jsonData.put("sdk_ver", AppInfo.sdk_version);
            jsonData.put("timestamp", timestamp);

            L.teleBack("认证送出原始资料==" + jsonData.toString());

            L.curlPost(jsonData.toString());

            String sendData = jsonData.toString();

            // The body goes from JSON text to UTF-8 bytes, through DataEncryptor.encrypt, then to
            // Base64 without line breaks. The resulting text is sent as UTF-8 bytes.
            String data = new String(Base64.encodeToString(new DataEncryptor().encrypt(sendData.getBytes("utf-8")), Base64.NO_WRAP));

            L.teleBack("AuthController认证送出资料==" + data);

            L.curlPost(data);

            new Request().post("auth", "/auth", sendArr, data.getBytes("utf-8"), callback, ServerIpManager.getInstance().getVersion());

        } catch (Exception er) {
            L.printStackTrace(er);
            ErrorInfo info = new ErrorInfo();
            info.setErr_code(-2001).setMessage("Auth认证：资料送出有误").setMarket("auth").setIp(Network.getInstance().getServerIP("auth"));
            BusMessage authSucess = new BusMessage(3, false);
            authSucess.errorInfo = info;
            EventBus.getInstance().post(authSucess, RegisterRequest.class);
            EventBus.getInstance().unregister(this);
        }

    }

    /**
     * Expects JSON with a required "token" string and "service" object; if either is absent, the
     * outer catch reports -1003 and unsubscribes. The token is stored in AppInfo and persisted
     * before any other field is read.
     */
    public void handleAuthResponse(String message) {
        //解包
        try {

            L.e("认证资料== ", message);

            JSONObject jsonResponse = new JSONObject(message);
            AppInfo.token = jsonResponse.getString("token");
            XmlModel.getInstance().putToken(AppInfo.token);
            try {

                // marketinfo is optional and has its own catch, so a bad entry does not fail auth.
                // When valid it is kept in lastMarketInfo for onDratetoEvent.
                if (jsonResponse.has("marketinfo")) {
                    JSONObject jsonVersion = jsonResponse.getJSONObject("marketinfo");
                    if (jsonVersion != null) {

                        MarketInfo.init(jsonVersion.toString());

                        lastMarketInfo = jsonVersion.toString();

                    }
                }
            } catch (Exception er) {
                L.printStackTrace(er);
                L.i(tag, "RegisterRequest: callback: [httpData0022]=" + er);
            }


            // This is read only after the token is saved, so a reply without "service" still
            // leaves the new token in place while the call reports failure.
            JSONObject jsonService = jsonResponse.getJSONObject("service");


            // 交易服务器IP
            if (!jsonService.isNull("trade")) {
                JSONArray jsonTrade = jsonService.getJSONArray("trade");
                String[] tradeServers = new String[jsonTrade.length()];
                for (int i = 0; i < jsonTrade.length(); i++) {
                    tradeServers[i] = jsonTrade.getJSONObject(i).optString("ip", "");
                }
                Network.getInstance().addServerIP("tp", tradeServers);
            }


            ServerIpManager.getInstance().updateServerList(jsonService);


            String ip = Network.getInstance().getAllServerIP();
            XmlModel.getInstance().putAllServerIp(ip);

        } catch (Exception er) {
            L.printStackTrace(er);
            ErrorInfo info = new ErrorInfo();
            info.setErr_code(-1003).setMessage(logPrefix + "应答信息处理失败").setMarket("auth").setIp(Network.getInstance().getServerIP("auth"));
            BusMessage authSucess = new BusMessage(3, false);
            authSucess.errorInfo = info;
            EventBus.getInstance().post(authSucess, RegisterRequest.class);
            EventBus.getInstance().unregister(this);
        }
    }

    /**
     * Set by handleAuthResponse when marketinfo parses, then consumed and cleared by
     * onDratetoEvent. Null or empty means no cached market info.
     */
    String lastMarketInfo;

    /**
     * Acts only on type 0. On success with no cached market info, it calls sendMarketInfo and
     * broadcasts nothing here. With a cached string, it applies it through onMarketInfoSuccess,
     * broadcasts a successful type 5 RegisterResponse and clears the cache. On failure, it
     * broadcasts an unsuccessful type 5 response. Both type 0 outcomes unsubscribe.
     */
    @Subscribe
    void onDratetoEvent(BusMessage authInfo) {
        if (authInfo.success) {
            if (authInfo.type != 0) {
                return;
            }
            L.i(tag, "AuthController:onDratetoEvent: [message_AUTH_PING]= " + lastMarketInfo);
            MarketInfoController marketInfoController = new MarketInfoController();

            if (TextUtils.isEmpty(lastMarketInfo)) {
                marketInfoController.sendMarketInfo();

            } else {
                marketInfoController.onMarketInfoSuccess(lastMarketInfo);

                RegisterResponse response = new RegisterResponse();
                response.sucess = true;

                EventBus.getInstance().broadcast(new BusMessage(5, true, response));

                lastMarketInfo = null;
            }
            EventBus.getInstance().unregister(this);
            return;
        }
        if (authInfo.type == 0) {
            RegisterResponse response = new RegisterResponse();
            response.sucess = false;

            EventBus.getInstance().broadcast(new BusMessage(5, false, response));

            lastMarketInfo = null;

            EventBus.getInstance().unregister(this);
        }
    }

}
