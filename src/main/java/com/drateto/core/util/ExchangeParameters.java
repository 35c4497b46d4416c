/*
 * Each setter returns this, so a request is built in one chain. getCodeSuffix and getServerType
 * derive the market from the code: the suffix is looked up in MarketPermission to pick the server.
 * getHeaders builds a new array from the current fields on each call, so it reflects the latest
 * setters.
 */
package com.drateto.core.util;

import com.drateto.core.AppInfo;
import com.drateto.core.permission.MarketPermission;

/**
 * What a request to the exchange-rate site ("gi"/"fe", served by "gf") sends: api, code and an
 * optional time range ("start=-20&end_time=...") in the Param header.
 */
public class ExchangeParameters implements SseSerializable {
    private String code;
    private String api;
    private String timeRange;

    public ExchangeParameters setCode(String code) {
        this.code = code;
        return this;
    }

    public ExchangeParameters setApi(String api) {
        this.api = api;
        return this;
    }

    public ExchangeParameters setTimeRange(String timeRange) {
        this.timeRange = timeRange;
        return this;
    }

    public String getServerType() {
        return MarketPermission.getInstance().getMarket(getCodeSuffix());
    }

    public String getApi() {
        return api;
    }

    /**
     * "EURUSD.FE" gives "fe". A code without a dot gives the whole code lowercased, because
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    public String getCodeSuffix() {
        return code == null ? null : code.substring(code.lastIndexOf('.') + 1).toLowerCase();
    }

    public String getStockId() {
        return code;
    }

    public String getVersion() {
        return "v1";
    }

    public String[][] getHeaders() {
        // While no time range is set, the Param header is left out entirely rather than sent
        // empty.
        if (timeRange == null) {
            return new String[][]{{"Token", AppInfo.token}, {"Symbol", code}};
        }
        return new String[][]{{"Token", AppInfo.token}, {"Symbol", code}, {"Param", timeRange}};
    }
}
