/*
 * Carries one error report: a numeric code, a message, and context such as query, market, server
 * IP and a round-trip value. Setters return this, so a report can be built in one chained
 * expression, as the controllers do when they fill code, message, market and IP before posting it.
 */
package com.drateto.core.bean.log;

import com.drateto.core.util.SseSerializable;

public class ErrorInfo implements SseSerializable {

    /**
     * Callers in this document use negative codes: -1003 for an auth response that cannot be
     * processed and -2001 for a failed auth send.
     */
    int err_code;
    String rtt;
    String query;
    String market;
    String message;
    String ip;

    public ErrorInfo() {

    }

    /**
     * Leaves rtt, query, market and ip null until their setters are called.
     */
    public ErrorInfo(int err_code, String msg) {
        this.err_code = err_code;
        this.message = msg;
    }

    public int getErr_code() {
        return err_code;
    }

    public String getIp() {
        return ip;
    }

    public String getMarket() {
        return market;
    }

    public String getMessage() {
        return message;
    }

    public String getQuery() {
        return query;
    }

    public String getRtt() {
        return rtt;
    }

    public ErrorInfo setErr_code(int err_code) {
        this.err_code = err_code;
        return this;
    }

    public ErrorInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public ErrorInfo setMarket(String market) {
        this.market = market;
        return this;
    }

    public ErrorInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public ErrorInfo setQuery(String query) {
        this.query = query;
        return this;
    }

    public ErrorInfo setRtt(String rtt) {
        this.rtt = rtt;
        return this;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "err_code=" + err_code +
                ", rtt='" + rtt + '\'' +
                ", query='" + query + '\'' +
                ", market='" + market + '\'' +
                ", message='" + message + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }

}
