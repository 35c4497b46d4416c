/*
 * Runs the echo step of authentication: it either reuses a stored token that is still fresh or
 * sends an echo request to every configured echo server. The outcome goes out on the event bus as
 * a message with code 4 addressed to RegisterRequest. isTokenValid picks the path by reading the
 * token and the save time that MarketInfoController.onMarketInfoSuccess writes in the same
 * "yyyyMMdd HHmmss" GMT+08 format. Each echo reply or failure reorders the shared server lists
 * through updateEchoServer. The first success posts the server timestamp, and one failure message
 * is posted once a counter sized to the number of echo servers reports finished.
 */
package com.drateto.core.controller;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.MarketInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusMessage;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.Network;
import com.drateto.core.request.EchoRequest;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.EchoResponse;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.Response;
import com.drateto.core.serverip.ServerIpManager;
import com.drateto.core.util.CounterUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class EchoController {
    /**
     * Set by the first successful echo reply and never cleared in this class, so one instance
     * posts at most one success; later successes still reorder the server list.
     */
    private boolean responded = false;

    /**
     * Rewrites the shared "echo" list and stores the same array under "auth" as well. The
     * reporting IP is removed (first occurrence only) and, on success, appended at the end; on
     * failure it stays out. Example: ["a","b","c"] with success from "a" gives ["b","c","a"], and
     * failure from "b" gives ["a","c"]. Synchronized because the callback of every echo request
     * calls it.
     */
    private synchronized void updateEchoServer(String ip, boolean isSuccess) {
        String[] ips = Network.getInstance().server.get("echo");
        // A missing list is treated as empty, so a success still creates one holding just that IP.
        if (ips == null) {
            ips = new String[0];
        }
        List <String> ipList = new ArrayList <String>(Arrays.asList(ips));
        ipList.remove(ip);

        if (isSuccess) {
            ipList.add(ipList.size(), ip);
        }
        String[] item = new String[ipList.size()];
        ipList.toArray(item);
        Network.getInstance().server.put("echo", item);
        Network.getInstance().server.put("auth", item);
    }

    /**
     * 判断token是否已失效（超过16小时或无法恢复MarketInfo）
     *
     * @return true: 无效。false:有效
     */
    public static boolean isTokenValid() {
        boolean isValid = true;
        try {
            String token = XmlModel.getInstance().getToken();
            String tokenTime = XmlModel.getInstance().getTokenTime();
            // A missing token or save time counts as expired at once.
            if (TextUtils.isEmpty(tokenTime) || TextUtils.isEmpty(token)) {
                XmlModel.getInstance().putTokenStatus(true);
                return true;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            // Formatting now and parsing it back truncates the current time to whole seconds in
            // the same zone as the stored time, so both dates are compared on the same basis.
            String curDate__ = simpleDateFormat.format(new java.util.Date());

            java.util.Date curTime = simpleDateFormat.parse(curDate__);
            java.util.Date oldTime = simpleDateFormat.parse(tokenTime);

            // The age is split into whole days and the remaining whole hours, and any full day or
            // more than 16 whole hours means expired. Example: 16h59m gives days 0, hours 16 and
            // stays valid; 17h05m gives hours 17 and expires. A save time later than now gives a
            // negative difference and passes.
            long diff = curTime.getTime() - oldTime.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            if ((days > 0) || (hours > 16)) {
                isValid = true;
            } else {
                isValid = false;
                // A fresh token is usable only if MarketInfo is loaded. When it is not loaded, it
                // is rebuilt from the cached string, and an empty cache or a failing init keeps
                // the result at expired.
                if (TextUtils.isEmpty(MarketInfo.getSource())) {
                    String marketLog = XmlModel.getInstance().getMarketInfo();
                    // 无法从缓存恢复MarketInfo时视为失效
                    isValid = true;
                    if (!TextUtils.isEmpty(marketLog)) {
                        try {
                            MarketInfo.init(marketLog);
                            isValid = false;
                        } catch (Exception e) {
                            L.printStackTrace(e);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse or storage error counts as expired, so the full echo path runs.
            isValid = true;
        }
        if (isValid)
            XmlModel.getInstance().putTokenStatus(true);
        return isValid;
    }

    CounterUtil counter;

    public void startAuth() {
        try {
            // A development build always runs the echo round; otherwise it runs only when
            // isTokenValid returns true. Reuse copies the stored token into AppInfo and hands the
            // stored server IP string to ServerIpManager.onRegistered without any network call.
            boolean mustMarketInfo = true;
            if (AppInfo.isDevVerison) {
                mustMarketInfo = true;
            } else {
                mustMarketInfo = isTokenValid();
            }
            if (!mustMarketInfo) {
                AppInfo.token = XmlModel.getInstance().getToken();
                String ips = XmlModel.getInstance().getAllServerIp();
                ServerIpManager.getInstance().onRegistered(ips);
            } else {
                // 向所有echo服务器发送请求
                EchoRequest request = new EchoRequest();
                // Iterates over a copy of the list as it stood before any reply reorders it. A
                // missing "echo" entry throws here and ends in the catch below, which posts a
                // failure.
                String[] echoServer = Network.getInstance().server.get("echo").clone();
                // c is the number of requests sent; it sizes the failure counter and appears in
                // the failure message.
                final int c = echoServer.length;

                for (String echo : echoServer) {
                    // One EchoRequest object sends to every server, each send with its own
                    // callback.
                    request.send(echo, new IResponseInfoCallback() {

                        @Override
                        public void callback(Response response) {
                            onEchoResponse((EchoResponse) response);
                        }

                        public void onEchoResponse(EchoResponse response) {
                            updateEchoServer(response.ip, true);
                            /* 只有首个成功应答发送事件 */
                            if (!responded) {
                                // Double-checked under a lock on RegisterRequest.class so that
                                // only one success message is posted, even when two replies pass
                                // the unlocked check.
                                synchronized (RegisterRequest.class) {
                                    if (responded)
                                        return;
                                    responded = true;
                                    postTimestamp(response);
                                }
                            }
                        }

                        /**
                         * 发送echo时间戳事件
                         *
                         * @param response
                         */
                        private void postTimestamp(EchoResponse response) {
                            String timestamp = response.info.timestamp;
                            BusMessage message = new BusMessage(4, true, timestamp);
                            EventBus.getInstance().post(message, RegisterRequest.class);
                        }

                        @Override
                        public void exception(ErrorInfo info) {
                            L.i("EchoController", "exception= " + info);
                            // getQuery() supplies the IP whose request failed, which drops that IP
                            // from both lists.
                            updateEchoServer(info.getQuery(), false);
                            // After a success, failures are neither counted nor reported.
                            if (responded) {
                                return;
                            }

                            // The counter is created on the first failure and sized to c. Its
                            // creation is double-checked so that concurrent failures share one
                            // instance.
                            if (counter == null) {
                                synchronized (EchoController.class) {
                                    if (counter == null) {
                                        counter = new CounterUtil(c);
                                    }
                                }
                            }
                            // Once isDecrementFinished reports true, a single failure message
                            // naming c is posted and the counter is cleared, so a later round
                            // starts a new one.
                            if (counter.isDecrementFinished()) {
                                BusMessage message = new BusMessage(4, false);
                                message.errorInfo = info.setMessage("Echo认证失败（" + c + "）：" + info.getMessage());
                                EventBus.getInstance().post(message, RegisterRequest.class);
                                counter = null;
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any error while choosing or sending, such as a missing echo list, becomes a failure
            // message with code 99, so the register flow still gets an answer.
            L.printStackTrace(e);
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setErr_code(99).setMessage("Echo认证异常").setMarket("auth").setIp(Network.getInstance().getServerIP("echo"));
            BusMessage busMessage = new BusMessage(4, false);
            busMessage.errorInfo = errorInfo;
            EventBus.getInstance().post(busMessage, RegisterRequest.class);
            counter = null;
        }
    }
}
