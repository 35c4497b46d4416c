package com.drateto.core.request;

import com.drateto.core.AppInfo;

/**
 * Base of the F10 (company data) requests on the "nf" site: the data source sent as "src", the
 * api version, and the Token/Symbol/src headers that most of them send.
 */
public class F10Request extends Request {
    protected String SRC = "d";
    protected String version = "v2";

    public F10Request() {
    }

    public F10Request(String src, String version) {
        this.SRC = src;
        this.version = version;
    }

    protected String[][] buildParams(String symbol) {
        return new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", SRC}};
    }

    /**
     * The second value (a period, date or exchange) goes in "Param".
     */
    protected String[][] buildParams(String symbol, String param) {
        return new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"Param", param}, {"src", SRC}};
    }
}
