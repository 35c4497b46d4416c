/*
 * Fetches MarketInfo and reports the result on the event bus as a message with code 5. A failed or
 * null response and a request exception both clear the token in memory and storage, then post an
 * ErrorInfo tagged with errorPrefix to RegisterRequest. On success the current AppInfo.token is
 * saved. onMarketInfoSuccess then stores the save time and the MarketInfo source that
 * EchoController.isTokenValid checks later, and starts server IP polling. Finally a successful
 * RegisterResponse is broadcast.
 */
package com.drateto.core.controller;

import com.drateto.core.AppInfo;
import com.drateto.core.MarketInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusMessage;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.request.MarketInfoRequest;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.MarketInfoResponse;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.response.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MarketInfoController {
    private final String tag = MarketInfoController.class.getSimpleName();
    private final String errorPrefix = "MarketInfo认证:";

    public void sendMarketInfo() {
        L.i(tag, "MarketInfoController:sendMarketInfo: []=");
        MarketInfoRequest request = new MarketInfoRequest();
        request.send(new IResponseInfoCallback() {
            public void onMarketInfoResponse(MarketInfoResponse response) {
                L.i(tag, "MarketInfoController: callback: [response1111]=");
                // A null response counts as failure. HTTP details are copied into the error only
                // when a response exists, and the code is then fixed at -1003.
                if (response == null || !response.success) {
                    // An empty stored token makes the next isTokenValid call report it expired.
                    AppInfo.token = "";
                    XmlModel.getInstance().putToken(AppInfo.token);

                    ErrorInfo errorInfo = new ErrorInfo();
                    if (response != null) {
                        NetworkManager.getInstance().initLogInfoBean(response.httpData, errorInfo);
                    }
                    errorInfo.setErr_code(-1003).setMessage(errorPrefix + "应答信息处理失败");

                    BusMessage message = new BusMessage(5, false);
                    message.errorInfo = errorInfo;
                    EventBus.getInstance().post(message, RegisterRequest.class);
                } else {
                    RegisterResponse registerResponse = new RegisterResponse();
                    registerResponse.sucess = true;
                    /** 设置 token */
                    XmlModel.getInstance().putToken(AppInfo.token);
                    onMarketInfoSuccess(MarketInfo.getSource());

                    BusMessage message = new BusMessage(5, true, registerResponse);
                    // Success is broadcast to every listener, while failures are posted only to
                    // RegisterRequest.
                    EventBus.getInstance().broadcast(message);
                }
            }

            @Override
            public void callback(Response response) {
                onMarketInfoResponse((MarketInfoResponse) response);
            }

            @Override
            public void exception(ErrorInfo info) {
                L.i(tag, "MarketInfoController: exception: [code, message]=" + info.getErr_code() + " " + info.getMessage());
                AppInfo.token = "";
                XmlModel.getInstance().putToken(AppInfo.token);
                // The prefix marks the error as coming from this step before it is forwarded.
                info.setMessage(errorPrefix + info.getMessage());
                BusMessage message = new BusMessage(5, false);
                message.errorInfo = info;
                EventBus.getInstance().post(message, RegisterRequest.class);
            }
        });
    }

    /**
     * MarketInfo获取成功后保存时间与数据
     *
     * @param data MarketInfo数据
     */
    public void onMarketInfoSuccess(String data) {
        L.i(tag, "MarketInfoController:getMarketInfoSucess: [data]=" + data);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
        // Time is written in the same pattern and zone that isTokenValid parses, so its 16-hour
        // age check lines up; changing one means changing both.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        String curDate = simpleDateFormat.format(new Date());
        XmlModel.getInstance().putTokenTime(curDate);

        XmlModel.getInstance().putMarketInfo(data);

        // Polling is started again on every successful fetch.
        GetServerIpController.getInstance().startPolling();
    }

}
