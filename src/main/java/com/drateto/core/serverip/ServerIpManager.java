/*
 * Lazily created singleton that implements the server IP strategy interface by forwarding every
 * call to a replaceable delegate, which starts as the V2 strategy. Each method reads the current
 * delegate once and passes its arguments and results through unchanged. A call to setStrategy
 * therefore changes the behaviour of every later call made through getInstance.
 */
package com.drateto.core.serverip;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpManager implements ServerIpStrategy {

    private static volatile ServerIpManager instance;
    private ServerIpStrategy strategy = new ServerIpV2Strategy();

    private ServerIpManager() {
    }

    /**
     * Double-checked locking on the volatile field, so at most one manager is built even when
     * several threads call this at once.
     */
    public static ServerIpManager getInstance() {
        if (instance == null) {
            synchronized (ServerIpManager.class) {
                if (instance == null) {
                    instance = new ServerIpManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return strategy.getVersion();
    }

    @Override
    public String getVersionName() {
        return strategy.getVersionName();
    }

    @Override
    public String getApiPath() {
        return strategy.getApiPath();
    }

    /**
     * The new delegate starts with its own state. For the V2 strategy that means fresh request and
     * running flags, because nothing is copied from the old one.
     */
    public void setStrategy(ServerIpStrategy serverIpStrategy) {
        strategy = serverIpStrategy;
    }

    /**
     * With the V2 delegate this is not a pure query. A true result also claims a flag and starts a
     * ping round.
     */
    @Override
    public boolean isEnabled() {
        return strategy.isEnabled();
    }

    @Override
    public void updateServerList(JSONObject shareJsonObject) throws JSONException {
        strategy.updateServerList(shareJsonObject);
    }

    @Override
    public void onRegistered(String newAllServerIp) {
        strategy.onRegistered(newAllServerIp);
    }

    @Override
    public void removeFailedServerIp(String serviceType, String failIp) {
        strategy.removeFailedServerIp(serviceType, failIp);
    }

    @Override
    public void changeServerIp(String serviceType, String failIp) {
        strategy.changeServerIp(serviceType, failIp);
    }

    @Override
    public void updateIpLevels(String newAllServerIp, String newHttpIp) {
        strategy.updateIpLevels(newAllServerIp, newHttpIp);
    }

    @Override
    public void dispatchRequest(Runnable request) {
       strategy.dispatchRequest(request);
    }

    @Override
    public void cancelRequest(Runnable r) {
        strategy.cancelRequest(r);
    }

    @Override
    public void notifyWaiters(String serviceType, String newServerIp) {
        strategy.notifyWaiters(serviceType, newServerIp);
    }

    @Override
    public void requestServerIpRefresh() { strategy.requestServerIpRefresh(); }

    @Override
    public void clearRequests() {
        strategy.clearRequests();
    }

}
