package com.talvirex.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The legacy pages' session: which gateway connection their requests go over, and the text of the
 * last failure that a request over it met (shown when a reply is missing).
 */
public final class RequestConfig {
    /** The connection of trade requests (encrypted). */
    public static final int TRADE = -800;
    /** The connection of quote and info requests. */
    public static final int INFO = 401;
    /** Whether a request over the session may be sent again after a reconnect; the trade login's service says no. */
    public boolean cacheable = true;

    public final int connectionId;
    private String lastError;

    /** The servers the connection may use: names, hosts and ports, and their labels and codes. */
    private String[] names = new String[0];
    private String[] addresses = new String[0];
    private String[] codes = new String[0];
    private String[] labels = new String[0];
    private String[] hosts = new String[0];
    private String[] ports = new String[0];
    private byte protocol;
    private String route = "";
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestConfig(int connectionId) {
        this.connectionId = connectionId;
    }

    /** A session over the quote and info connection (the legacy screens' GalaxyBase). */
    public RequestConfig() {
        this(INFO);
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setAddresses(String[] addresses) {
        this.addresses = addresses;
    }

    public void setCodes(String[] codes) {
        this.codes = codes;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setHosts(String[] hosts) {
        this.hosts = hosts;
    }

    public void setPorts(String[] ports) {
        this.ports = ports;
    }

    public void setProtocol(byte protocol) {
        this.protocol = protocol;
    }

    /** A parameter of the session ("tc_service", ...). */
    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setRoute(String route) {
        this.route = route;
    }

    /** Drops the session's parameters, route and protocol; the server lists stay. */
    public void reset() {
        params.clear();
        route = "";
        protocol = 0;
    }

    public String getLastError() {
        return lastError != null ? lastError : "网络异常，请稍后再试";
    }

    public String getErrorMessage() {
        return getLastError();
    }

    public void setLastError(String error) {
        lastError = error;
    }
}
