// Stand-in for the China Mobile one-click sign-in SDK's report base class
// (com.cmic.sso.sdk.network.base.BaseReport): what a report record must give.
package com.cmic.sso.sdk.network.base;

import org.json.JSONObject;

public abstract class BaseReport {

    public abstract String getAppId();

    public abstract String getExtra();

    public abstract JSONObject toJson();
}
