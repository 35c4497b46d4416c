/*
 * Loads quote server lists from auth or register data, removes servers that fail, and starts
 * PingController rounds to test candidate sites. Two flags guarded by this object's monitor limit
 * the rounds started through isEnabled and updateIpLevels. requested marks a round in progress,
 * and running records that another round was asked for meanwhile. When a round ends,
 * completionCallback either reruns once with XmlModel's all-server IP or clears requested.
 * removeFailedServerIp and changeServerIp lock on Network.class while editing Network's shared
 * server map.
 */
package com.drateto.core.serverip;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.SiteFilterBean;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.controller.PingController;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusMessage;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.Network;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.RegisterResponse;
import com.drateto.core.util.DratetoPingSet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpV2Strategy implements ServerIpStrategy {
    private String logTag = ServerIpV2Strategy.class.getSimpleName();

    /**
     * True from the start of a round until a round finishes with no rerun pending. While it is
     * set, isEnabled returns false and updateIpLevels only asks for a rerun.
     */
    private boolean requested;
    /**
     * Set by updateIpLevels while a round is in progress and consumed by completionCallback.
     * Several updates during one round therefore collapse into a single rerun.
     */
    private boolean running;

    /**
     * Decides under the lock whether to rerun, then starts pinging after the lock is released. On
     * a rerun, requested stays true so the new round is still guarded. The IP is read from
     * XmlModel, not taken from the deferred updateIpLevels call.
     */
    private PingController.PingCallback completionCallback = new PingController.PingCallback() {

        @Override
        public void onPingFinished() {
            boolean rerun;
            synchronized (ServerIpV2Strategy.this) {
                rerun = isRunning();
                if (rerun) {
                    clearRunning();
                } else {
                    requested = false;
                }
            }
            if (rerun) {
                final String newServerIp = XmlModel
                        .getInstance().getAllServerIp();
                pingAllServers(newServerIp);
            }
        }
    };

    @Override
    public String getVersion() {
        return "v2";
    }

    @Override
    public String getVersionName() {
        return "v1";
    }

    @Override
    public String getApiPath() {
        return "/service/getAppServerIP";
    }

    //检查是否需要执行新的请求
    @Override
    public boolean isEnabled() {
        // The first caller to find requested false under the lock claims it, starts pinging the
        // changed servers and gets true. Every later caller gets false until a round ends with no
        // rerun. If two threads call at once, only one of them gets true.
        boolean previouslyRequested;
        synchronized (this) {
            previouslyRequested = requested;
            if (!previouslyRequested) {
                markRequested();
            }
        }
        if (!previouslyRequested) {
            pingChangedServers();
        }
        return !previouslyRequested;
    }

    /**
     * A dev build takes the quote object from Network.quoteJson and ignores shareJson. Otherwise
     * shareJson must hold a "quote" object or a JSONException is thrown.
     */
    @Override
    public void updateServerList(JSONObject shareJson) throws JSONException {
        JSONObject quote = null;
        if (AppInfo.isDevVerison) {
            quote = new JSONObject(Network.quoteJson);
        } else {
            quote = shareJson.getJSONObject("quote");
        }

        final DratetoPingSet sietSet = new DratetoPingSet();

        Iterator<String> keysIter = quote.keys();
        while (keysIter.hasNext()) {
            String key = keysIter.next();
            if (!TextUtils.isEmpty(key)) {
                // Each key must map to an array of objects. An element without "ip" adds an empty
                // string instead of being skipped, so ipArray always matches the array length.
                JSONArray value = quote.getJSONArray(key);
                String[] ipArray = new String[value.length()];
                for (int k = 0; k < value.length(); k++) {
                    ipArray[k] = value.getJSONObject(k).optString("ip", "");
                }
                // The "auth" list is stored separately and never pinged. Every other key becomes a
                // market, both in Network's server lists and in the ping set.
                if (key.equals("auth")) {
                    Network.getInstance().addAuthServerIP(ipArray);
                } else {
                    Network.getInstance().addServerIP(key, ipArray);
                    sietSet.add(key, ipArray);
                }
            }
        }

        // The set is empty when the quote holds only auth entries or no non-empty keys.
        // Registration listeners are then sent a failure message over the event bus, and no ping
        // starts.
        if (sietSet.isEmpty()) {
            BusMessage msg = new BusMessage(5, false, "auth返回站点为空");
            EventBus.getInstance().post(msg, RegisterRequest.class);
            return;
        }

        // initAuthPing gets false here and true in onRegistered. Each site in the set is then
        // pinged once.
        final PingController engine = new PingController();
        engine.initAuthPing(sietSet.size(), false, sietSet.getMarketMap());

        for (SiteFilterBean siteBean : sietSet) {
            engine.pingFromAuthOrEcho(siteBean);
        }
    }

    /**
     * Builds the ping set from the all-server IP string through Network, not from JSON.
     */
    @Override
    public void onRegistered(String newAllServerIp) {
        final String serverIp = newAllServerIp;
        final DratetoPingSet sietSet = Network.getInstance().restoreAllServerIPWithReturn(serverIp, true);

        // An empty set posts a failed RegisterResponse with error code -1006, unlike the plain
        // text message that updateServerList sends.
        if (sietSet.isEmpty()) {
            final RegisterResponse response = new RegisterResponse();
            response.sucess = false;
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setErr_code(-1006).setMessage("未获取到站点信息");
            BusMessage msg = new BusMessage(5, false, response);
            msg.errorInfo = errorInfo;
            EventBus.getInstance().post(msg, RegisterRequest.class);
            return;
        }

        final PingController engine = new PingController();
        engine.initAuthPing(sietSet.size(), true, sietSet.getMarketMap());

        for (SiteFilterBean siteBean : sietSet) {
            engine.pingFromAuthOrEcho(siteBean);
        }
    }

    @Override
    public void removeFailedServerIp(String serverType, String tcpServerIp) {
        // Takes the same Network.class lock as changeServerIp, so the two methods never interleave
        // their read-then-write of a type's IP array. The type first drops "INDEX", or else
        // "OPTION", so "xINDEX" becomes "x".
        synchronized (Network.class) {
            try {
                L.e(logTag, "Network:changeTCPServerIP: [type, changedIp]= " + serverType + " " + tcpServerIp);

                String tempTCPServerIp = tcpServerIp;

                //将ip带index分离
                String[] tcpIps;
                if (serverType.contains("INDEX")) {
                    serverType = serverType.replace("INDEX", "");
                } else if (serverType.contains("OPTION")) {
                    serverType = serverType.replace("OPTION", "");
                }
                tcpIps = Network.getInstance().server.get(serverType);

                // On the l2 list a single entry is dropped only on an exact match. Both this list
                // and the one keyed without "tcp" are then emptied and the type is marked
                // "httpfail". A non-matching single entry is left alone. With several entries the
                // failed IP is removed and whatever removeFailIp returns is stored.
                if (serverType.contains("l2") && tcpIps != null && tcpIps.length > 0) {
                    L.i(logTag, "Network: changeTCPServerIP: [quotetcpIps111]= " + serverType + " " + tempTCPServerIp);

                    if (tcpIps.length == 1) {
                        if (tcpIps[0].equals(tempTCPServerIp)) {
                            Network.getInstance().server.put(serverType, new String[0]);
                            String httpType = serverType.replace("tcp", "");
                            Network.getInstance().server.put(httpType, new String[0]);
                            Network.getInstance().changeServerTypeOrLevel(serverType, "httpfail");
                        }
                        return;
                    } else {
                        String[] remainingIps = Network.getInstance().removeFailIp(tempTCPServerIp, tcpIps);
                        Network.getInstance().server.put(serverType, remainingIps);
                        return;
                    }
                }

                // The non-l2 path uses the type with "l2" removed. An l2 failure whose l2 list is
                // null or empty is therefore charged to the base list.
                String tmpType = serverType;
                if (tmpType.contains("l2")) {
                    tmpType = tmpType.replace("l2", "");
                }
                tcpIps = Network.getInstance().server.get(tmpType);

                // With no base servers there is nothing to remove, so only the type is marked
                // "httpfail".
                if (tcpIps == null || tcpIps.length == 0) {
                    Network.getInstance().changeServerTypeOrLevel(tmpType, "httpfail");
                    // 如果 httpServer 没有可連線的 ip
                    return;
                }

                // Here matching is a substring test, so a failed value "abc:1" matches a stored
                // "abc". The last entry is kept and only the type is marked "httpfail".
                if (tcpIps.length == 1) {

                    if (tempTCPServerIp.contains(tcpIps[0])) {
                        Network.getInstance().changeServerTypeOrLevel(tmpType, "httpfail");
                    } else {
                        L.i(logTag, "Network:changeTCPServerIP: [ttttttt]=" + tmpType + " " + tempTCPServerIp + " 00= " + tcpIps[0]);
                    }
                    return;

                } else {
                    String[] remainingIps = Network.getInstance().removeFailIp(tempTCPServerIp, tcpIps);
                    Network.getInstance().server.put(tmpType, remainingIps);
                    return;
                }
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }

    }

    @Override
    public void changeServerIp(String serviceType, String failedIp) {
        // Uses the same lock as removeFailedServerIp. Unlike that method, it replaces "INDEX" with
        // an "l2" suffix, so "xINDEX" becomes "xl2" and index failures act on the l2 list.
        // "OPTION" is simply dropped.
        synchronized (Network.class) {
            try {
                String subType = serviceType;
                String[] servers;
                if (subType.contains("INDEX")) {
                    subType = subType.replace("INDEX", "");
                    subType = subType + "l2";
                } else if (subType.contains("OPTION")) {
                    subType = subType.replace("OPTION", "");
                }
                servers = Network.getInstance().server.get(subType);

                // Arrays.asList throws on a null array, so this try stops a missing list from
                // aborting the method before the checks below.
                try {
                    L.i(logTag, "Network:changeServerIP: [ttttt]=" + Arrays.asList(servers));
                } catch (Exception e) {
                    L.printStackTrace(e);
                }

                // On the l2 list a single matching entry empties this list and the one keyed "tcp"
                // plus the type, then marks "httpfail". A non-matching single entry returns
                // without the closing log. With several entries the failed IP is removed.
                if (subType.contains("l2") && servers != null && servers.length > 0) {

                    if (servers.length == 1) {
                        if (failedIp.contains(servers[0])) {
                            Network.getInstance().server.put(subType, new String[0]);
                            Network.getInstance().server.put("tcp" + subType, new String[0]);
                            Network.getInstance().changeServerTypeOrLevel(subType, "httpfail");
                        } else {
                            try {
                                L.i(logTag, "Network:changeServerIP: [type, ipdata, httpData]=" + subType + " " + failedIp + " 00= " + servers[0]);
                            } catch (Exception e) {
                                L.printStackTrace(e);
                            }
                            return;
                        }
                    } else {
                        String[] remainingIps = Network.getInstance().removeFailIp(failedIp, servers);
                        Network.getInstance().server.put(subType, remainingIps);

                    }
                } else {

                    // An l2 type reaches here only when its list is null or empty, so it falls
                    // back to the base list with "l2" removed. Other types reuse the array already
                    // read.
                    if (subType.contains("l2")) {
                        subType = subType.replace("l2", "");
                        servers = Network.getInstance().server.get(subType);
                    }

                    if (servers == null || servers.length <= 0) {
                        Network.getInstance().changeServerTypeOrLevel(subType, "httpfail");
                        // 如果 httpServer 没有可連線的 ip
                    } else {
                        // Matching is a substring test here too. A single matching entry is kept
                        // and only the type is marked "httpfail".
                        if (servers.length == 1) {
                            if (failedIp.contains(servers[0])) {
                                L.i(logTag, "Network:changeServerIP: [defaultttt6666]=" + subType);
                                Network.getInstance().changeServerTypeOrLevel(subType, "httpfail");
                            } else {
                                L.i(logTag, "Network:changeServerIP: [type, ipdata, httpData]=" + subType + " " + failedIp + " 00= " + servers[0]);
                                return;
                            }
                        } else {
                            String[] remainingIps = Network.getInstance().removeFailIp(failedIp, servers);
                            Network.getInstance().server.put(subType, remainingIps);
                        }
                    }
                }

                L.i(logTag, "Network:changeServerIP: [type, ipdata, httpData]=" + subType + " " + failedIp);


            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }
    }

    @Override
    public void updateIpLevels(String newAllServerIp, String newHttpIp) {
        L.i("DefaultMode", "sendServerIpSuccess= " + newAllServerIp + " " + newHttpIp + " " + requested);

        // If idle, this call claims the flag and pings every server now using newAllServerIp. If a
        // round is already running, it only sets running so that completionCallback reruns once at
        // the end. Three calls during one round cause one rerun, and newHttpIp is only logged.
        boolean startNow;
        synchronized (this) {
            startNow = !requested;
            if (startNow) {
                markRequested();
            } else {
                markRunning();
            }
        }
        if (startNow) {
            pingAllServers(newAllServerIp);
        }
    }

    @Override
    public void dispatchRequest(Runnable request) {
        ThreadPoolManager.execute(request);
    }

    @Override
    public void cancelRequest(Runnable r) {
        ThreadPoolManager.removeQueue(r);
    }

    @Override
    public void notifyWaiters(String serviceType, String newServerIp) {

    }

    @Override
    public void requestServerIpRefresh() {

    }

    @Override
    public void clearRequests() {
        ThreadPoolManager.clearQueue();
    }

    private void markRequested() {
        this.requested = true;
    }

    /**
     * Re-pings only the markets listed in Network's changed-type map. Whenever there is nothing to
     * ping, it calls completionCallback itself, because no PingController will. Otherwise
     * requested would stay true and block later rounds.
     */
    private void pingChangedServers() {
        final ConcurrentHashMap<String, String> changeMap = Network.getInstance().changgServerType;
        if (changeMap.isEmpty()) {
            completionCallback.onPingFinished();
            return;
        }

        String newServerIp = XmlModel.getInstance().getAllServerIp();
        final DratetoPingSet sietSet = new DratetoPingSet();

        addMarketIps(newServerIp, sietSet, changeMap);

        if (sietSet.isEmpty()) {
            completionCallback.onPingFinished();
            return;
        }

        final PingController engine = new PingController();
        engine.setPingCallback(completionCallback);
        engine.initServerPing(sietSet.size(), false);
        for (SiteFilterBean siteBean : sietSet) {
            engine.pingGetServerIp(siteBean);
        }
    }

    /**
     * Entries with a null or empty value are skipped. A key containing "tcp" is reduced to its
     * market, so "tcpx" and "x" both look up market "x". Markets with no IPs from getIPByMarket
     * are left out of the set.
     */
    private void addMarketIps(String newServerIp, DratetoPingSet sietSet, ConcurrentHashMap<String, String> infoLevelStatusMap) {
        if (infoLevelStatusMap == null || infoLevelStatusMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : infoLevelStatusMap.entrySet()) {
            if (entry.getValue() == null || entry.getValue().equals("")) {
                continue;
            }

            String market = entry.getKey();
            // Only the first text is changed. The original key is still what the log below prints.
            if (market.contains("tcp")) {
                market = market.replace("tcp", "");
            }
            String[] ips = Network.getInstance().getIPByMarket(market, newServerIp);
            if (ips != null && ips.length > 0) {
                sietSet.add(market, ips);
            }

            try {
                L.i(logTag, "GetServerIpController:initLevel: [ips, map, size, infoLevelStatusMap]="
                        + infoLevelStatusMap.size() + " " + entry.getValue() + "  "
                        + entry.getKey() + "  " + AppInfo.getInfoLevel());
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }
    }

    /**
     * Follows the same empty-set rule as pingChangedServers. The callback is run directly so the
     * flags settle even when no ping starts.
     */
    private void pingAllServers(String newAllServerIp) {
        final DratetoPingSet sietSet = Network.getInstance().restoreAllServerIPWithReturn(newAllServerIp, true);

        if (sietSet.isEmpty()) {
            completionCallback.onPingFinished();
            return;
        }

        final PingController controller = new PingController();
        controller.setPingCallback(completionCallback);
        controller.initServerPing(sietSet.size(), true);

        for (SiteFilterBean siteBean : sietSet) {
            controller.pingGetServerIp(siteBean);
        }
    }

    /**
     * Synchronized on this like the blocks that call it. The monitor is reentrant, so calling this
     * inside completionCallback's synchronized block does not deadlock.
     */
    private synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * Returns the value just written, false here and true in markRunning. Both callers ignore it.
     */
    private synchronized boolean clearRunning() {
        this.running = false;
        return this.running;
    }

    private synchronized boolean markRunning() {
        this.running = true;
        return this.running;
    }

}
