/*
 * Pings candidate server IPs and reorders the shared per-market server lists in Network by the
 * results, in two modes that share one counter. Auth mode also tracks markets still awaiting a
 * success; once none are left, or all results are in, notifyPingDone reports on the bus and
 * finishPing settles the markets. Server mode ends in connectTcpAfterPing, which can refresh TCP
 * lists and ask TCPManager to connect, then calls the PingCallback. Successful IPs move to the
 * front of their market list and failed ones are dropped. reorderIps then orders each TCP list
 * after its plain market list.
 */
package com.drateto.core.controller;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.SiteFilterBean;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusEvent;
import com.drateto.core.mitakebus.BusMessage;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.Network;
import com.drateto.core.network.TCPManager;
import com.drateto.core.request.PingRequest;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.response.Response;
import com.drateto.core.util.CounterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PingController {
    /**
     * 所有ping完成后回调
     */
    public static interface PingCallback {
        void onPingFinished();
    }

    /**
     * Called only at the end of a server-mode round; auth mode never calls it.
     */
    PingCallback listener;
    private final String tag = PingController.class.getSimpleName();
    /**
     * 是否为认证时的ping
     */
    boolean authMode;
    /**
     * ping结束后是否通知TCP连接
     */
    boolean connectTcp;

    /**
     * Ends a server-mode round. It loops over a copy of the changed-market map, so changes to the
     * live map during the loop do not change which keys are visited. For keys containing "l2" at
     * info level "2", the "tcp" list of the key with "tcp" removed is restored from the stored
     * all-server-IP string when that plain list is non-empty. Every key is marked "pingfinish" and
     * the lists are reordered. A BusEvent 6 goes to TCPManager if a list was restored or
     * connectTcp was set.
     */
    private void connectTcpAfterPing() {
        try {
            L.i(tag, "PingController:connectTcp: []= " + Network.getInstance().changgServerType.size());
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        boolean isfreshedServerIp = false;
        ConcurrentMap<String, String> changgServerType2 = new ConcurrentHashMap<String, String>();
        changgServerType2.putAll(Network.getInstance().changgServerType);
        for (Map.Entry<String, String> entry : changgServerType2.entrySet()) {
            final String market = entry.getKey();
            L.i(tag, "PingController:connectTcp: [发生切换的市场]= " + market);
            if (market.contains("l2") && "2".equals(AppInfo.getInfoLevel())) {
                String tcpmarket = market.replace("tcp", "");
                String[] tcpList = Network.getInstance().server.get(tcpmarket);
                if (tcpList != null && tcpList.length > 0) {
                    String ips = XmlModel.getInstance().getAllServerIp();
                    Network.getInstance().restoreSiteByMarket("tcp" + tcpmarket, ips);
                    isfreshedServerIp = true;
                }
            }
            Network.getInstance().changeServerTypeOrLevel(market, "pingfinish");
            try {
                L.i(tag, ": connetTcpAfterSendIp: [quoteffff1111]Ds2=" + entry.getValue() + "  " + entry.getKey() + "  " + AppInfo.getInfoLevel());
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }
        reorderIps();
        L.i(tag, "PingController:connectTcp: [nnnnnn]= " + isfreshedServerIp + " " + connectTcp);
        if (isfreshedServerIp || connectTcp) {
            EventBus.getInstance().post(new BusEvent(6, ""), TCPManager.class);
        }

        // Clearing counter makes later checkPingFinished calls do nothing until a counter exists
        // again.
        counter = null;
    }

    private void checkPingFinished() {
        try {
            L.i(tag, "PingController:connettcpAfterSendIp: [------]=");
            // The round ends only when a counter exists, its count is above zero and
            // isDecrementFinished reports true.
            if (counter != null && counter.getmCount() > 0 && counter.isDecrementFinished()) {
                L.i(tag, "PingController:connettcpAfterSendIp: [*******]=");
                connectTcpAfterPing();
                if (listener != null) {
                    listener.onPingFinished();
                }
            }
        } catch (Exception ex) {
            L.printStackTrace(ex);
            // On error the TCP step still runs and the counter is cleared, but the listener is
            // skipped.
            connectTcpAfterPing();
            counter = null;
        }

    }

    /**
     * Handles one auth-mode result under the instance lock. A success moves the IP to the front of
     * each of the bean's markets and removes those markets from pendingMarkets. The removal that
     * empties the map reports success at once, before the other pings finish. A failure drops the
     * IP from each market. Every result then goes through tryFinish.
     */
    private synchronized void onPingResult(SiteFilterBean bean, boolean isSuccess) {
        L.i(tag, "PingController:getAuthPingIP2: [SiteFilterBeanping]= " + isSuccess + " " + bean.getMarket() + " " + bean.getIp() + " " + counter.getmCount());

        if (isSuccess) {
            for (String market : bean.getMarket()) {
                addPingIp(market, Network.getInstance().server.get(market), bean.getIp());
                if (pendingMarkets != null) {
                    pendingMarkets.remove(market);
                    if (pendingMarkets.size() == 0) {
                        notifyPingDone();
                    }
                }
            }
        } else {
            for (String market : bean.getMarket()) {
                removeIp(bean.getIp(), market);
            }
        }

        tryFinish();
    }

    /**
     * 待完成的ping计数
     */
    private CounterUtil counter = new CounterUtil();

    /**
     * 各市场ping成功的IP
     */
    private ConcurrentHashMap <String, List <String>> pingedIps = new ConcurrentHashMap <>();

    /**
     * 将ping成功的IP排到列表前面
     */
    private void addPingIp(String serverKey, String[] serverIps, String ip) {
        if (serverIps == null) {
            serverIps = new String[0];
        }

        // pingedIps keeps every IP that has succeeded for the key across calls, in success order,
        // and all of them go ahead of the untested ones. Example: list ["a","b","c"] with "c"
        // already recorded and "b" now succeeding gives ["c","b","a"]. A pinged IP missing from
        // the current list is still placed at the front.
        List <String> pingedIp = pingedIps.get(serverKey);
        if (pingedIp == null) {
            pingedIp = new ArrayList <String>();
        }
        pingedIp.add(ip);
        pingedIps.put(serverKey, pingedIp);
        List <String> randomIP = new ArrayList <String>(Arrays.asList(serverIps));
        for (int i = 0; i < pingedIp.size(); i++) {
            randomIP.remove(pingedIp.get(i));
        }
        randomIP.addAll(0, pingedIp);
        String[] ips = new String[randomIP.size()];
        ips = randomIP.toArray(ips);
        L.i(tag, "PingController:findIPIndex: [market, ip, randomIP]= " + serverKey + " " + randomIP);
        /** Ping成功的IP排最前*/
        Network.getInstance().server.put(serverKey, ips);
        Network.getInstance().changeServerTypeOrLevel(serverKey, "pingsuccess");
    }

    /** 站点为空，排除 tcp; 其他的，都符合 ping的 */
    public static boolean isValidIp(String siteIp) {
        // Null and empty both count as invalid through TextUtils.isEmpty.
        if (TextUtils.isEmpty(siteIp) || siteIp.contains("tcp"))
            return false;
        return true;
    }

    /**
     * PING失败则删除IP
     */
    private String[] removeIp(String backupIp, String market) {
        // A key with no list throws inside the try, and the method then returns null after
        // logging.
        String[] arr = null;
        try {
            String[] serverIPs = Network.getInstance().server.get(market);
            List <String> serverIps = new ArrayList <String>(Arrays.asList(serverIPs));
            try {
                L.i(tag, "PingController:removeIPIndex: []=" + market + " " + backupIp + " " + serverIps);
            } catch (Exception e) {
                L.printStackTrace(e);
            }
            // For keys containing "l2" the IP is always removed. When that empties the list, the
            // matching "tcp" list is cleared too and the key is marked "pingfail".
            if (market.contains("l2")) {
                serverIps.remove(backupIp);
                arr = new String[serverIps.size()];
                arr = serverIps.toArray(arr);

                if (serverIps.isEmpty()) {
                    Network.getInstance().server.put("tcp" + market, new String[]{});
                    Network.getInstance().changeServerTypeOrLevel(market, "pingfail");
                }

                Network.getInstance().server.put(market, arr);
                return arr;
            }
            // For other markets, a list that was already empty is rebuilt from the stored
            // all-server-IP string and cut down to its first entry, or stays empty if nothing was
            // restored.
            if (serverIps.size() == 0) {
                /** 从xml 获取 all ip */
                String allIp = XmlModel.getInstance().getAllServerIp();
                Network.getInstance().restoreSiteByMarket(market, allIp);
                String[] servers = Network.getInstance().server.get(market);
                if (servers != null && servers.length > 0) {
                    arr = new String[1];
                    arr[0] = servers[0];
                } else {
                    arr = new String[]{};
                    L.i(tag, "PingController:removeIPIndex: [nnnnnn]=" + market + " " + backupIp);
                }
            } else if (serverIps.size() == 1 && serverIps.contains(backupIp)) {
                L.i(tag, "PingController:removeIPIndex: [3333333]=" + market + " " + backupIp);
                Network.getInstance().changeServerTypeOrLevel(market, "pingfail");
                arr = serverIps.toArray(new String[serverIps.size()]);
            } else {
                // Removing an IP that is not in the list leaves the list unchanged.
                serverIps.remove(backupIp);
                arr = serverIps.toArray(new String[serverIps.size()]);
            }
            Network.getInstance().server.put(market, arr);
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        return arr;
    }

    /**
     * ping结束，重置各市场状态
     */
    private void finishPing() {
        // Walks the live changed-market map, marks each key "pingfinish" and then reorders the TCP
        // lists. Unlike connectTcpAfterPing, it neither restores lists nor asks for a TCP
        // connection.
        Iterator<Map.Entry<String, String>> iterator = Network.getInstance().changgServerType.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            Network.getInstance().changeServerTypeOrLevel(next.getKey(), "pingfinish");
        }
        reorderIps();
    }

    /**
     * 所有待ping市场都已成功
     */
    private void notifyPingDone() {
        // Clearing pendingMarkets first means that a later tryFinish in the same round takes the
        // finishPing branch instead of reporting again.
        pendingMarkets = null;
        // Auth mode reports a successful registration (code 5) to RegisterRequest and starts
        // server IP polling; otherwise code 0 goes to AuthController.
        if (authMode) {
            RegisterResponse response = new RegisterResponse();
            response.sucess = true;
            EventBus.getInstance().post(new BusMessage(5, true, response), RegisterRequest.class);
            GetServerIpController.getInstance().startPolling();
        } else {
            EventBus.getInstance().post(new BusMessage(0, true), AuthController.class);
        }
        finishPing();
    }

    /**
     * Markets still waiting for a successful auth ping. Keys are removed on success, and the field
     * is null before initAuthPing and after notifyPingDone.
     */
    private ConcurrentHashMap pendingMarkets;

    public void initAuthPing(final int count, boolean authMode2, ConcurrentHashMap pendingMarkets2) {
        // setCount overwrites any count a running round of either mode still holds, because both
        // modes share this counter. Each pingFromAuthOrEcho call reaches tryFinish, either
        // directly for an empty IP or through onPingResult after its ping.
        counter.setCount(count);
        pendingMarkets = pendingMarkets2;
        authMode = authMode2;
    }

    public void pingFromAuthOrEcho(SiteFilterBean bean) {
        L.i(tag, "PingController:pingIpFromAuthOrEcho: [market]=" + bean.getMarket() + " " + bean.getIp());
        // An empty IP still counts toward the round, so the round can finish without sending a
        // request.
        if (TextUtils.isEmpty(bean.getIp())) {
            tryFinish();
            return;
        }
        sendAuthPing(bean);
    }

    public void setPingCallback(PingCallback listener) {
        this.listener = listener;
    }

    private void sendAuthPing(final SiteFilterBean bean) {
        PingRequest request = new PingRequest();
        request.send(bean.getIp(), new IResponseCallback() {

            @Override
            public void callback(Response response) {
                onPingResult(bean, true);
            }

            @Override
            public void exception(int errCode, String errMsg) {
                onPingResult(bean, false);
            }
        });
    }

    private void tryFinish() {
        // When every result is in, notifyPingDone still reports success even if some market never
        // had a successful ping. A null pendingMarkets, meaning all markets succeeded earlier or
        // none were given, only runs finishPing.
        if (counter.isDecrementFinished()) {
            if (pendingMarkets == null) {
                finishPing();
            } else {
                notifyPingDone();
            }
        }
    }

    /**
     * 设置待ping数量
     */
    public void initServerPing(final int count, boolean connectTcp2) {
        L.i(tag, "PingController:initGetServerPingIp: [count]=" + count);

        // connectTcp decides whether the end of this round asks TCPManager to connect even when no
        // TCP list was refreshed.
        counter.setCount(count);
        connectTcp = connectTcp2;
    }

    public void pingGetServerIp(SiteFilterBean bean) {
        L.i(tag, "PingController:pingGetServerIp: [market, ips]=" + bean.getMarket() + " " + bean.getIp());
        // An empty IP is counted through checkPingFinished without sending a request.
        if (TextUtils.isEmpty(bean.getIp())) {
            checkPingFinished();
            return;
        }
        sendServerPing(bean);
    }

    private void sendServerPing(final SiteFilterBean bean) {
        PingRequest request = new PingRequest();
        request.send(bean.getIp(), new IResponseCallback() {

            @Override
            public void callback(Response response) {
                onServerPingResult(bean, true);
            }

            @Override
            public void exception(int errCode, String errMsg) {
                onServerPingResult(bean, false);
            }
        });
    }

    /**
     * Applies the same list updates as onPingResult but without pendingMarkets. The finally block
     * runs checkPingFinished after every result, including one whose update threw.
     */
    private synchronized void onServerPingResult(SiteFilterBean bean, boolean isSuccess) {
        try {
            if (isSuccess) {
                for (String market : bean.getMarket()) {
                    addPingIp(market, Network.getInstance().server.get(market), bean.getIp());
                }
            } else {
                for (String market : bean.getMarket()) {
                    removeIp(bean.getIp(), market);
                }
            }

            return;
        } catch (Exception e) {
            L.printStackTrace(e);
            L.i(tag, "PingController:getServerPingIP2: [m555555]=" + e);
        } finally {
            L.i(tag, "PingController:getServerPingIP2: [999999");
            checkPingFinished();
        }
    }

    public static boolean isPingableMarket(String serverType) {
        // Excludes TCP keys by substring match and the "auth" and "echo" keys by exact match; a
        // null key throws.
        return !serverType.contains("tcp") && !serverType.equals("auth") && !serverType.equals("echo");
    }

    /**
     * 按站点顺序重排各TCP市场的服务器IP
     */
    private void reorderIps() {
        // Rebuilds every TCP market list from the stored all-server-IP string. Each list is
        // shuffled, then entries containing the second ":"-separated field of an entry in the
        // plain list (the key with "tcp" removed) move to the front in that plain list's order,
        // and the rest follow shuffled. Example: plain ["a:p"] and TCP entries ["q:1","p:1"] give
        // ["p:1","q:1"]. Plain entries without ":" are skipped. A TCP list is emptied when its
        // entries are empty or the plain list is missing or empty.
        String site = XmlModel.getInstance().getAllServerIp();
        Map <String, List <String>> map = Network.getInstance().getAllTcpMarketIP(site);

        for (Map.Entry <String, List <String>> entry : map.entrySet()) {
            String market = entry.getKey();
            List <String> serverIps = entry.getValue();
            if (serverIps.isEmpty()) {
                Network.getInstance().server.put(market, new String[]{});
                continue;
            }
            Collections.shuffle(serverIps);
            List <String> tmp = new ArrayList <>();
            String market1 = market.replace("tcp", "");
            String[] oldServerIps = Network.getInstance().server.get(market1);
            if (oldServerIps != null && oldServerIps.length > 0) {
                for (String oldServerIp : oldServerIps) {
                    if (!TextUtils.isEmpty(oldServerIp)) {
                        String[] split = oldServerIp.split(":");
                        if (split.length > 1) {
                            for (String serverIp : serverIps) {
                                if (!TextUtils.isEmpty(serverIp) && serverIp.contains(split[1])) {
                                    tmp.add(serverIp);
                                }
                            }
                        }
                    }
                }
                serverIps.removeAll(tmp);
                tmp.addAll(serverIps);

                String[] servers = new String[tmp.size()];

                tmp.toArray(servers);
                Network.getInstance().server.put(market, servers);
            } else {
                Network.getInstance().server.put(market, new String[]{});
            }

        }
    }
}
