/*
 * Keeps server IP lists current through one shared instance, which subscribes to the event bus
 * when first created. A type 5 BusEvent starts a polling task once: each tick requests the server
 * IP list, and each refresh checks ServerIpManager.isEnabled. A String event requests the list at
 * once, carrying that string as the origin. Replies go through applyServerIp, which registers auth
 * IPs, persists the combined list and asks ServerIpManager to update IP levels. A failed request
 * notifies ServerIpManager's waiters with null.
 */
package com.drateto.core.controller;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusEvent;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.mitakebus.Subscribe;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.DratetoMonitorServerIP;
import com.drateto.core.network.Network;
import com.drateto.core.request.GetServerIPRequest;
import com.drateto.core.response.GetServerIPResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.serverip.ServerIpManager;
import com.drateto.core.util.SseSerializable;

import java.util.Hashtable;

public class GetServerIpController implements SseSerializable {

    private static class Holder {
        private static final GetServerIpController instance = new GetServerIpController();
    }

    public static GetServerIpController getInstance() {
        return Holder.instance;
    }

    /**
     * One request object is reused by both the event-driven sends and the polling sends.
     */
    GetServerIPRequest request = new GetServerIPRequest();

    private GetServerIpController() {
        EventBus.getInstance().register(this);
    }

    @Subscribe
    private void onDratetoMethod(final BusEvent event) {
        if (event.type == 5) {
            L.i("GetServerIpController", "onDratetoMethod77777777= ");
            startPolling();
        }
    }

    @Subscribe
    private void onDratetoMethod(final String ip) {

        L.e("GetServerIpController", "onDratetoMethod=changeHttpIp " + ip);

        IResponseCallback callback = new IResponseCallback() {
            @Override
            public void callback(Response response) {
                handleResponse((GetServerIPResponse) response);
            }

            public void handleResponse(final GetServerIPResponse response) {
                applyServerIp(response, ip);
            }

            @Override
            public void exception(int errCode, String msg) {
                // A failed request still reports to waiters for this origin, with a null result.
                ServerIpManager.getInstance().notifyWaiters(null, ip);
            }
        };

        request.send(callback);

    }

    protected void startPolling() {

        final DratetoMonitorServerIP monitor = DratetoMonitorServerIP.getInstance();

        String TASK_KEY = "Polling_GetServerIPRequest";

        // Guards against a second type 5 event adding a duplicate polling listener.
        if (monitor.containsNotificationListenerKey(TASK_KEY)) {
            return;
        }

        monitor.addNotificationListener(TASK_KEY, new DratetoMonitorServerIP.ServerIpTask() {

            @Override
            public void refresh() {
                pingIp();
            }

            @Override
            public void tick() {
                requestServerIp(null);
            }
        });

    }

    /**
     * Built on the first requestServerIp call and reused afterwards, so it keeps that call's
     * origin; every caller here passes null.
     */
    IResponseCallback callback;

    private void requestServerIp(final String origin) {
        if (callback == null) {
            callback = new IResponseCallback() {

                @Override
                public void callback(Response response) {
                    handleResponse((GetServerIPResponse) response);
                }

                public void handleResponse(final GetServerIPResponse response) {
                    applyServerIp(response, origin);
                }

                @Override
                public void exception(int errCode, String msg) {
                    ServerIpManager.getInstance().notifyWaiters(null, origin);
                }

            };
        }

        request.send(callback);

    }

    private void applyServerIp(final GetServerIPResponse response, final String origin) {
        String ipList = "";
        // In a dev build no list is applied; isEnabled is called and its result discarded.
        if (AppInfo.isDevVerison) {
            ServerIpManager.getInstance().isEnabled();
            return;
        }

        // serverIP must be non-null here. An empty table leaves ipList empty, so the method
        // returns before updateIpLevels, and waiters get no notification on this path.
        if (!response.serverIP.isEmpty()) {

            Hashtable<String, String[]> serverIP = response.serverIP;

            //处理auth
            String[] authArray = serverIP.get("auth");
            if (authArray != null) {
                Network.getInstance().addAuthServerIP(authArray);
            }

            ipList = Network.getInstance().getAllServerIP(serverIP);

            XmlModel.getInstance().putAllServerIp(ipList);

        }
        if (TextUtils.isEmpty(ipList)) {
            return;
        }

        ServerIpManager.getInstance().updateIpLevels(ipList, origin);

    }


    /**
     * Serves as the polling refresh step and returns ServerIpManager's enabled state unchanged.
     */
    public boolean pingIp() {

        return ServerIpManager.getInstance().isEnabled();
    }


}
