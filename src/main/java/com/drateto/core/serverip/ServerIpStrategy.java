/*
 * Declares what a server-address strategy provides: running and cancelling requests, applying a
 * fetched server list, reacting to registration, dropping or switching failed addresses per quote
 * type, updating service levels and waking threads that wait.
 */
package com.drateto.core.serverip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器IP获取及切换策略接口
 */
public interface ServerIpStrategy {
    String getVersion();

    void dispatchRequest(Runnable runnable);

    void onRegistered(String returnCode);

    void updateServerList(JSONObject jsonObject) throws JSONException;

    String getVersionName();

    void cancelRequest(Runnable runnable);

    /**
     * type may carry an INDEX or OPTION marker. failedIp is the address that failed.
     */
    void changeServerIp(String type, String failedIp);

    String getApiPath();

    void updateIpLevels(String returnCode, String rawData);

    void notifyWaiters(String type, String data);

    void removeFailedServerIp(String type, String failedIp);

    boolean isEnabled();
    void requestServerIpRefresh();

    void clearRequests();
}
