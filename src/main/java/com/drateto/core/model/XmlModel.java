/*
 * Keeps app settings and server-supplied values in StockHolder stores opened with Network.context.
 * Each call opens a new holder by store name. Getters supply their own defaults, mostly "", but
 * null for HK price info, true for token status, "y" for the region flag and "0" for flow
 * counters. A few writes do more than store. putTokenStatus(true) also blanks the HK codes version
 * and price info. saveIpIsc, when the region flag changes, reinitialises market IP state and posts
 * network events. Per-market code download versions live in the "codesTime" store:
 * saveDownloadTime fills it from the "t" parameter, loadDownloadTime reads one market, and
 * loadDownloadAllMarketTime joins them all.
 */
package com.drateto.core.model;

import android.text.TextUtils;

import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.network.Network;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.network.TCPManager;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.util.SseSerializable;
import com.drateto.core.util.StockHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XmlModel implements SseSerializable {

    private static XmlModel instance;
    private final String tag = XmlModel.class.getSimpleName();

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private XmlModel() {

    }

    /**
     * The lock and the second null check stop two racing callers from each creating an instance.
     */
    public static XmlModel getInstance() {
        if (instance == null) {
            synchronized (XmlModel.class) {
                if (instance == null) {
                    instance = new XmlModel();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the "codesTime" store that saveDownloadTime fills and that both download-time loaders
     * read.
     */
    public void clearDownloadTime() {
        new StockHolder(Network.context, "codesTime").clear();
    }

    /**
     * The "tcpflow" store holds both the "tcpflow" and "httpflow" keys, so this clears both
     * counters together.
     */
    public void clearFlow() {
        L.e(tag, "clearFlow: [context, clearFlow===]=");
        new StockHolder(Network.context, "tcpflow").clear();
    }

    public void clearTokenTime() {
        new StockHolder(Network.context, "tokentime").clear();
    }

    public String getAllHkParticipant() {
        return new StockHolder(Network.context, "All_HK_Participant").getString("All_HK_Participant", "");
    }

    public String getAllServerIp() {
        return new StockHolder(Network.context, "All_ServerIP").getString("All_ServerIP", "");
    }

    public String getAppServerVersion() {
        return new StockHolder(Network.context, "AppServerVersion").getString("AppServerVersion", "");
    }

    public String getAppVersion() {
        // Shares the "Version" store with getSdkVersion, under a different key.
        return new StockHolder(Network.context, "Version").getString("AppVersion", "");
    }

    public String getAuth() {
        return new StockHolder(Network.context, "auth").getString("auth", "");
    }

    public String getHkPriceInfo() {
        // Defaults to null rather than "", so callers can tell "never stored" apart, until
        // putTokenStatus(true) writes "".
        return new StockHolder(Network.context, "HkPriceInfo").getString("HkPriceInfo", null);
    }

    public String getHktCodesVersion() {
        return new StockHolder(Network.context, "HktCodesVersion").getString("HktCodesVersion", "");
    }

    public String getHttpFlow() {
        L.e(tag, "putTcpFlow: [context, ipsquote===]=");
        return new StockHolder(Network.context, "tcpflow").getString("httpflow", "0");
    }

    public String getIndexData() {
        return new StockHolder(Network.context, "INDEX").getString("INDEX", "");
    }

    public String getIpIsc() {
        // The "y" default matches the fallback in saveIpIsc, so an unset flag and an empty one
        // read the same.
        return new StockHolder(Network.context, "isc").getString("isc", "y");
    }

    public String getMarketInfo() {
        return new StockHolder(Network.context, "All_MarketInfo").getString("All_MarketInfo", "");
    }

    public String getSdkVersion() {
        return new StockHolder(Network.context, "Version").getString("SdkVersion", "");
    }

    /**
     * 取得TcpFlow流量
     */
    public String getTcpFlow() {
        L.e(tag, "putTcpFlow: [context, ipsquote===]=");
        return new StockHolder(Network.context, "tcpflow").getString("tcpflow", "0");
    }

    public String getToken() {
        return new StockHolder(Network.context, "Token").getString("Token", "");
    }

    public boolean  getTokenStatus() {
        // Defaults to true when nothing has been stored.
        return new StockHolder(Network.context, "TokenStatus").getBoolean("TokenStatus", true);
    }

    public String getTokenTime() {
        return new StockHolder(Network.context, "tokentime").getString("tokentime", "20160101 000000");
    }

    /**
     * 取得交易日
     *
     * @param marketCode 市場代碼
     */
    public String getTradeDate(String marketCode) {
        // Keyed by market code inside one "trade_date" store, so each market keeps its own date.
        return new StockHolder(Network.context, "trade_date").getString(marketCode, "");
    }

    public String getTradeDateVersion(String marketCode) {
        return new StockHolder(Network.context, "trade_date_version").getString(marketCode, "");
    }

    /**
     * Rebuilds the "type_version,type_version" text that saveDownloadTime parses, skipping entries
     * with an empty key or value. A store holding A→3 and B→9 gives "A_3,B_9", with the order
     * taken from the map returned by getAll.
     */
    public String loadDownloadAllMarketTime() {
        Map<String, String> map = new StockHolder(Network.context, "codesTime").getAll();
        StringBuffer result = new StringBuffer();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> item : map.entrySet()) {
                String stockType = item.getKey();
                String version = item.getValue();
                if (!TextUtils.isEmpty(stockType) && !TextUtils.isEmpty(version)) {
                    result.append(stockType).append("_").append(version).append(",");
                }
            }
        }
        String resultStr = result.toString();
        // Drops the comma appended after the last entry; an empty store yields "".
        if (resultStr.endsWith(",")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }
        L.i(tag, "XmlModel:loadDownloadAllMarketTime: []=" + resultStr);
        return resultStr;
    }

    public String loadDownloadTime(String marketCode) {
        return new StockHolder(Network.context, "codesTime").getString(marketCode, "");
    }

    public void putAllHkParticipant(String HkParticipant) {
        new StockHolder(Network.context, "All_HK_Participant").putString("All_HK_Participant", HkParticipant);
    }

    public void putAllServerIp(String ip) {
        L.e(tag, "putAllServerIp: [context, ipsquote===]=" + ip);
        new StockHolder(Network.context, "All_ServerIP").putString("All_ServerIP", ip);
    }

    public void putAppServerVersion(String version) {
        // An empty version is ignored, so the stored value is kept instead of being blanked.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        new StockHolder(Network.context, "AppServerVersion").putString("AppServerVersion", version);
    }

    public void putAppVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        new StockHolder(Network.context, "Version").putString("AppVersion", version);
    }

    public void putAuth(String auth) {
        new StockHolder(Network.context, "auth").putString("auth", auth);
    }

    public void putHkPriceInfo(String hkPriceInfo) {
        new StockHolder(Network.context, "HkPriceInfo").putString("HkPriceInfo", hkPriceInfo);
    }

    public void putHktCodesVersion(String version) {
        // Only null is ignored; "" is stored, and putTokenStatus relies on that to blank the
        // version.
        if (version == null) {
            return;
        }
        new StockHolder(Network.context, "HktCodesVersion").putString("HktCodesVersion", version);
    }

    public void putHttpFlow(String value) {
        L.e(tag, "putTcpFlow: [context, ipsquote===]=");
        new StockHolder(Network.context, "tcpflow").putString("httpflow", value);
    }

    public void putIndexData(String indexData) {
        new StockHolder(Network.context, "INDEX").putString("INDEX", indexData);
    }

    public void putMarketInfo(String MarketInfo) {
        new StockHolder(Network.context, "All_MarketInfo").putString("All_MarketInfo", MarketInfo);
    }

    public void putSdkVersion(String version) {
        new StockHolder(Network.context, "Version").putString("SdkVersion", version);
    }

    public void putTcpFlow(String value) {
        L.e(tag, "putTcpFlow: [context, ipsquote===]=");
        new StockHolder(Network.context, "tcpflow").putString("tcpflow", value);
    }

    public void putToken(String token) {
        new StockHolder(Network.context, "Token").putString("Token", token);
    }

    public void putTokenStatus(boolean status) {
        // When the status is true, the HK codes version and price info are also overwritten with
        // "", so getHkPriceInfo then returns "" rather than its null default.
        new StockHolder(Network.context, "TokenStatus").putBoolean("TokenStatus", status);
        //status是true的時候，要清空HktCodesVersion和HkPriceInfo
        if (status) {
            putHktCodesVersion("");
            putHkPriceInfo("");
        }
    }

    public void putTokenTime(String value) {
        new StockHolder(Network.context, "tokentime").putString("tokentime", value);
    }

    /**
     * 儲存交易日 儲存Key為市場代碼 Value為交易日
     *
     * @param marketCode 市場代碼
     * @param tradeDate  交易日
     */
    public void putTradeDate(String marketCode, String tradeDate) {
        new StockHolder(Network.context, "trade_date").putString(marketCode, tradeDate);
    }

    public void putTradeDateVersion(String marketCode, String version) {
        new StockHolder(Network.context, "trade_date_version").putString(marketCode, version);
    }

    public void saveDownloadTime(ConcurrentHashMap<String, String> params) {
        // Reads the "t" parameter, for example "A_3,B_9", and stores 3 under A and 9 under B. An
        // item with no underscore is skipped, a part after a second underscore is ignored, and
        // markets not named in the text keep their stored values.
        String temp = params != null ? params.get("t") : null;
        if (params == null || TextUtils.isEmpty(temp)) {
            return;
        }
        StockHolder sh = new StockHolder(Network.context, "codesTime");
        String[] values = temp.split(",");
        for (String value : values) {
            String[] infos = value.split("_");
            if (infos.length > 1) {
                sh.putString(infos[0], infos[1]);
            }
        }
    }

    public void saveIpIsc(String ipIsc) {
        // An empty flag counts as "y", the same value getIpIsc returns by default.
        if (TextUtils.isEmpty(ipIsc)) {
            ipIsc = "y";
        }
        String oldIpIsc = getIpIsc();
        // When the flag is unchanged, nothing is written and no events are posted.
        if (!oldIpIsc.equals(ipIsc)) {
            // The new value is written before initIpState and the event posts run.
            new StockHolder(Network.context, "isc").putString("isc", ipIsc);
            MarketPermission.getInstance().initIpState();
            if ("y".equals(ipIsc)) {
                // NetworkManager receives "china" for "y" and "other" for any other value, and
                // TCPManager then receives the previous flag.
                EventBus.getInstance().post("china", NetworkManager.class);
            } else {
                EventBus.getInstance().post("other", NetworkManager.class);
            }
            EventBus.getInstance().post(oldIpIsc, TCPManager.class);
        }
    }

}
