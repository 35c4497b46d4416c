/*
 * Implements a "v2" server-address strategy on top of the Network singleton. Requests to the
 * "/getAppServerIP" API run on AppServerIpHttp and all others on ThreadPoolManager, and cancelling
 * and clearing follow the same split. updateServerList stores the fetched address list for each
 * type, and updateIpLevels turns the address lists into a level per quote type for NetworkManager.
 * The two failure handlers either drop a failed address from its type's list or, when it was the
 * only one, post a lock key to GetServerIpController and block on that key until notifyAll is
 * called on the same String, as notifyWaiters and updateIpLevels do.
 */
package com.drateto.core.serverip;

import android.text.TextUtils;

import com.drateto.core.controller.AuthController;
import com.drateto.core.controller.GetServerIpController;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusEvent;
import com.drateto.core.mitakebus.BusMessage;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.network.AppServerIpHttp;
import com.drateto.core.network.DratetoHttpGet;
import com.drateto.core.network.Network;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.network.TCPManager;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.RegisterResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpSwitcher implements ServerIpStrategy{

    @Override
    public String getVersion() {
        return "v2";
    }

    @Override
    public void dispatchRequest(Runnable runnable) {
        if (runnable instanceof DratetoHttpGet
                && "/getAppServerIP".equals(((DratetoHttpGet) runnable).getDratetoHttpParams().api)) {
            AppServerIpHttp.execute(runnable);
            return;
        }
        ThreadPoolManager.execute(runnable);
    }

    @Override
    public void onRegistered(String returnCode) {
        updateIpLevels(returnCode, null);
        RegisterResponse response = new RegisterResponse();
        response.sucess = true;
        EventBus.getInstance().post(new BusMessage(5, true, response), RegisterRequest.class);
        GetServerIpController.getInstance();
        EventBus.getInstance().post(new BusEvent(5, Boolean.TRUE), GetServerIpController.class);
    }

    /**
     * Same fallback rules as changeServerIp, with two differences. A stripped "INDEX" marker does
     * not add "l2" here. A single l2 entry must equal failedIp exactly rather than be contained in it.
     */
    @Override
    public void removeFailedServerIp(String type, String failedIp) {
        String key;
        // The Network.class monitor stays held for the whole method, including while blocked in
        // lockKey.wait, which releases only the lockKey monitor; other callers of this method or
        // changeServerIp wait until this thread is woken. Any exception is logged and swallowed,
        // including InterruptedException from wait and a NullPointerException for a null type.
        synchronized (Network.class) {
            try {
                // Only the first matching marker is stripped, INDEX before OPTION; a type with
                // neither is used unchanged as the key into the server table.
                if (type.contains("INDEX")) {
                    key = "INDEX";
                    type = type.replace(key, "");
                } else if (type.contains("OPTION")) {
                    key = "OPTION";
                    type = type.replace(key, "");
                }

                String[] servers = Network.getInstance().server.get(type);

                if (type.contains("l2") && servers != null && servers.length > 0) {
                    if (servers.length == 1) {
                        // Only a single l2 entry equal to failedIp blocks; a different entry means
                        // the failed address is not the listed one, and nothing changes.
                        if (servers[0].equals(failedIp)) {//一样
                            // lockKey is a new String built by concatenation, so a waiter can be
                            // woken only through this exact instance, the one posted to
                            // GetServerIpController, and not through an equal string.
                            String lockKey = type + failedIp;
                            EventBus.getInstance().post(lockKey, GetServerIpController.class);
                            synchronized (lockKey) {
                                lockKey.wait();
                            }
                        }
                    } else {
                        // With several entries, Network.removeFailIp drops the failed address and
                        // the reduced array replaces this type's list.
                        String[] newData = Network.getInstance().removeFailIp(failedIp, servers);
                        Network.getInstance().server.put(type, newData);
                    }
                } else {
                    if (type.contains("l2"))
                        type = type.replace("l2", "");
                    servers = Network.getInstance().server.get(type);
                    if (servers == null || servers.length == 0) {
                        // No base addresses are left, so the type goes to changeServerTypeOrLevel
                        // with "httpfail" instead of blocking.
                        Network.getInstance().changeServerTypeOrLevel(type, "httpfail");
                    } else {
                        if (servers.length == 1) {
                            // Unlike the l2 branch, a substring match is enough here, so a
                            // failedIp that contains the listed address counts as that entry.
                            if (failedIp.contains(servers[0])) {
                                String lockKey = type + failedIp;
                                EventBus.getInstance().post(lockKey, GetServerIpController.class);
                                synchronized (lockKey) {
                                    lockKey.wait();
                                }
                            } else {
                                L.i("NoPingMode", "changeTcpIp: [ttttttt]=" + type + " " + failedIp + " " + "00= " + servers[0]);
                            }

                        } else {
                            String[] newData = Network.getInstance().removeFailIp(failedIp, servers);
                            Network.getInstance().server.put(type, newData);
                        }

                    }

                }
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }
    }

    @Override
    public void updateServerList(JSONObject jsonObject) throws JSONException {
        // Expects {"quote": {type: [{"ip": ...}, ...]}}; a missing "quote" object or a non-array
        // value throws JSONException to the caller. An element without "ip" adds an empty string,
        // so the ips array always has the JSON array's length.
        JSONObject quoteObject = jsonObject.getJSONObject("quote");
        Iterator<String> quoteIter = quoteObject.keys();

        while (quoteIter.hasNext()) {
            String type = quoteIter.next();

            if (TextUtils.isEmpty(type)) continue;

            JSONArray quoteArray = quoteObject.getJSONArray(type);
            String[] ips = new String[quoteArray.length()];

            for (int count = 0; count < quoteArray.length(); count++) {
                JSONObject ipObject = quoteArray.getJSONObject(count);
                String ip = ipObject.optString("ip", "");
                ips[count] = ip;
            }
            // randomIp receives the same array that is stored next, so the order it leaves is the
            // order kept. The "auth" key goes to the auth address list rather than the per-type
            // table.
            Network.getInstance().randomIp(ips);
            if (type.equals("auth")) {
                Network.getInstance().addAuthServerIP(ips);
            } else {
                Network.getInstance().addServerIP(type, ips);
            }
        }
        // The result of getAllServerIP is passed as returnCode and rawData is empty, so levels are
        // recomputed without waking any waiter; AuthController is signalled after that.
        this.updateIpLevels(Network.getInstance().getAllServerIP(), "");
        EventBus.getInstance().post(new BusMessage(0, true), AuthController.class);
    }

    @Override
    public String getVersionName() {
        return "v2";
    }

    @Override
    public void cancelRequest(Runnable runnable) {
        if (runnable instanceof DratetoHttpGet
                && "/getAppServerIP".equals(((DratetoHttpGet) runnable).getDratetoHttpParams().api)) {
            AppServerIpHttp.removeQueue(runnable);
            return;
        }
        ThreadPoolManager.removeQueue(runnable);
    }

    @Override
    public void changeServerIp(String type, String failedIp) {
        // As in removeFailedServerIp, the Network.class monitor stays held while waiting on
        // lockKey, and exceptions are logged rather than thrown.
        synchronized (Network.class) {
            try {

                // An INDEX type is sent to its l2 list, so "XINDEX" becomes "Xl2", while an OPTION
                // marker is only stripped.
                if (type.contains("INDEX")) {
                    String key = "INDEX";
                    type = type.replace(key, "") + "l2";

                } else if (type.contains("OPTION")) {
                    String key = "OPTION";
                    type = type.replace(key, "");
                }

                String[] servers = Network.getInstance().server.get(type);

                // Arrays.asList throws on a null array, so this inner try lets the logging fail
                // for a missing list without skipping the switch below.
                try {
                    L.i("NoPingMode", "changeServerIP: [ttttt]=" + Arrays.asList(servers));
                } catch (Exception e) {
                    L.printStackTrace(e);
                }

                if (type.contains("l2") && servers != null && servers.length > 0) {
                    L.i("NoPingMode", "changeServerIP: [lll222222]=" + type + " " + failedIp);
                    if (servers.length == 1) {
                        // failedIp only has to contain the listed address; if it does not, the
                        // failed address is not the single listed one and the method returns with
                        // the list unchanged.
                        if (failedIp.contains(servers[0])) {
                            String lockKey = type + failedIp;
                            L.i("NoPingMode", "changeHttpIp_lock= " + lockKey);
                            EventBus.getInstance().post(lockKey, GetServerIpController.class);
                            synchronized (lockKey) {
                                L.e("NoPingMode", "changeHttpIp000000= ");
                                lockKey.wait();
                            }
                        } else {
                            try {
                                L.i("NoPingMode", "changeServerIP: [lllrrrrr]=" + type + " " + failedIp + " " + "00= " + servers[0]);
                            } catch (Exception e) {
                                L.printStackTrace(e);
                            }
                            return;
                        }
                    } else {
                        String[] newData = Network.getInstance().removeFailIp(failedIp, servers);
                        Network.getInstance().server.put(type, newData);
                    }
                } else {
                    // An l2 list that is missing or empty falls back to the base list. For other
                    // types, servers already holds the right list.
                    if (type.contains("l2")) {
                        type = type.replace("l2", "");
                        servers = Network.getInstance().server.get(type);
                    }
                    L.i("NoPingMode", "changeServerIP: [lll111111]=" + type + " " + failedIp);

                    // Applies the same single-entry, contains-match and removal rules as the l2
                    // branch to the base list; a null or empty base list goes to
                    // changeServerTypeOrLevel with "httpfail".
                    if (servers != null && servers.length > 0) {
                        if (servers.length == 1) {
                            if (failedIp.contains(servers[0])) {
                                L.i("NoPingMode", "changeServerIP: [defaultttt6666]=" + type);

                                String lockKey = type + failedIp;
                                EventBus.getInstance().post(lockKey, GetServerIpController.class);
                                synchronized (lockKey) {
                                    lockKey.wait();
                                }

                            } else {
                                L.i("NoPingMode", "changeServerIP: [lll111111]=" + type + " " + failedIp + " " + "00= " + servers[0]);
                                return;
                            }
                        } else {
                            String[] newData = Network.getInstance().removeFailIp(failedIp, servers);
                            Network.getInstance().server.put(type, newData);

                        }
                    } else {
                        Network.getInstance().changeServerTypeOrLevel(type, "httpfail");
                    }
                }
                L.i("NoPingMode", "changeServerIP: [type, ipdata, httpData]=" + type + " " + failedIp);
            } catch (Exception e) {
                L.printStackTrace(e);
            }

        }
    }

    @Override
    public String getApiPath() {
        return "/getAppServerIP";
    }


    @Override
    public void updateIpLevels(String returnCode, String rawData) {
        // Each type gets "level2" when its l2 list is non-empty, otherwise "level1" when its base
        // list is non-empty, otherwise "none". The base entry and the l2 entry of one type reach
        // the same answer; for example {X: [a], Xl2: []} sets X to level1 from either entry, so
        // the map's iteration order does not matter. Keys that fail Network.isAblePing are
        // skipped.
        boolean needNotify = false;
        try {
            HashMap<String, String[]> hashMap = Network.getInstance().getAllMarketIP(returnCode);

            Iterator<Map.Entry<String, String[]>> iter = hashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String[]> entry = iter.next();
                String key = entry.getKey();
                String[] values = entry.getValue();
                if (Network.getInstance().isAblePing(key)) {
                    if (key.contains("l2")) {
                        if (values != null && values.length != 0) {
                            if (NetworkManager.getInstance().SetInfoLevelStatusMap(key.replace("l2", ""), "level2"))
                                needNotify = true;
                        } else {
                            String type = key.replace("l2", "");
                            String[] baseServers = hashMap.get(type);
                            if (baseServers != null && baseServers.length > 0) {
                                if (NetworkManager.getInstance().SetInfoLevelStatusMap(type, "level1"))
                                    needNotify = true;
                            } else {
                                if (NetworkManager.getInstance().SetInfoLevelStatusMap(type, "none"))
                                    needNotify = true;
                            }
                        }
                    } else {
                        String[] level2Servers = hashMap.get(key + "l2");

                        if (level2Servers != null && level2Servers.length > 0) {
                            if (NetworkManager.getInstance().SetInfoLevelStatusMap(key, "level2"))
                                needNotify = true;

                        } else {
                            if (values != null && values.length != 0) {
                                if (NetworkManager.getInstance().SetInfoLevelStatusMap(key, "level1"))
                                    needNotify = true;
                            } else {
                                if (NetworkManager.getInstance().SetInfoLevelStatusMap(key, "none"))
                                    needNotify = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        // needNotify is set when SetInfoLevelStatusMap returns true for any type, and TCPManager
        // then gets one event for the whole pass. This and the wake-up below still run if the loop
        // threw, because its exception is caught above.
        if (needNotify)
            EventBus.getInstance().post(new BusEvent(6, ""), TCPManager.class);

        // Wakes threads waiting on this exact rawData instance; null or empty skips the wake-up,
        // so callers passing "" or null wake nobody.
        if (TextUtils.isEmpty(rawData)) return;
        synchronized (rawData) {
            rawData.notifyAll();
        }
    }

    @Override
    public void notifyWaiters(String type, String data) {
        // Wakes only threads waiting on this same data object, so the caller must pass the
        // instance that was waited on and not an equal copy.
        if (TextUtils.isEmpty(data)) return;
        synchronized (data) {
            data.notifyAll();
        }
    }


    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void requestServerIpRefresh() {
        // getInstance runs before the post, and the event sent to the controller is an empty
        // string.
        GetServerIpController.getInstance();
        EventBus.getInstance().post("", GetServerIpController.class);
    }

    @Override
    public void clearRequests() {
        AppServerIpHttp.clearQueue();
        ThreadPoolManager.clearQueue();
    }
}
