/*
 * Chained builder for SDK settings. Context, HTTP change mode and app key are stored on the
 * instance and take effect only when SseSdk.setConfig reads them. Area, location, operation and
 * user IP are written straight into shared AppInfo fields at call time, even if this config is
 * never applied.
 */
package com.drateto.core.config;

import android.content.Context;

import com.drateto.core.AppInfo;

public class DratetoConfig {
    //app context
    Context context;

    HttpChangeMode httpChangeMode;

    String appKey;

    public DratetoConfig setAppkey(String appkey) {

        this.appKey = appkey;

        return this;
    }

    public DratetoConfig setArea(String area) {
        AppInfo.area = area;
        return this;
    }

    public DratetoConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public DratetoConfig setHttpChangeMode(HttpChangeMode httpChangeMode) {
        this.httpChangeMode = httpChangeMode;
        return this;
    }

    public DratetoConfig setLatAndLong(String latAndLong) {
        AppInfo.latAndLong = latAndLong;
        return this;
    }

    public DratetoConfig setOperation(String operation) {
        AppInfo.operation = operation;
        return this;
    }

    public DratetoConfig setUserIp(String userIp) {
        AppInfo.userIp = userIp;
        return this;
    }

}
