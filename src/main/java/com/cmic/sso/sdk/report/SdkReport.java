/*
 * Collects the fields of one SDK request report as mutable public strings and JSON values, and
 * turns them into a single JSONObject through toJson. Callers fill the fields directly before
 * serializing. getAppId and getExtra meet the BaseReport contract, and the app id comes from the
 * same field that toJson writes under "appid".
 */
package com.cmic.sso.sdk.report;

import com.cmic.sso.sdk.network.base.BaseReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkReport extends BaseReport {
    public String reqSystem;
    public String serviceType;
    public String sdkType;
    /**
     * Static, so one list is shared by every report in the process, and toJson does not include
     * it.
     */
    public static ArrayList<Throwable> errors = new ArrayList<>();
    public String traceId = null;
    public String requestTime = null;       //请求开始时间
    public String responseTime = null;      //请求结束时间
    public String requestType = null;       //请求（接口）类型
    public JSONObject request = null;
    public JSONObject response = null;

    public String appId = null;     //调用方appId
    public String sdkVersion = null;     //sdk版本
    public String networkType = null;    //数据网络状态
    private String passId = null;
    public String loginType = null;      //登录类型
    public String reqDevice = null;      //请求机型
    public String operatorType = null;      //运营商代码
    public String networkSwitchTime = null; //网络切换时间
    public String networkClass = null;
    private String deviceId = null;         //请求接口时deviceId

    public String simCardNum = null;       //sim卡数量
    public JSONArray exceptionStackTrace = null;    //异常堆栈记录
    public String smsAuthOn = null;//短信验证开关
    public String uid1;
    public String uid2;

    /**
     * These fields are package-private, so only code in this package can fill them.
     */
    String appName = null;
    String appVersion = null;
    String appList = null;
    String wifiIpAddress = null;
    String wifiMac = null;
    String routerMac = null;
    public String caller = null;

    @Override
    public final String getAppId() {
        return appId;
    }

    @Override
    public final String getExtra() {
        // No extra payload is supplied for this report type.
        return null;
    }

    @Override
    public final JSONObject toJson() {
        // org.json's put removes the key when the value is null, so a field left unset is absent
        // from the output rather than written as null.
        JSONObject initreportJson = new JSONObject();
        try {
            initreportJson.put("traceId", traceId);
            initreportJson.put("requestTime", requestTime);
            initreportJson.put("responseTime", responseTime);
            initreportJson.put("requestType", requestType);
            initreportJson.put("loginType", loginType);
            initreportJson.put("serviceType", serviceType);
            initreportJson.put("sdkType", sdkType);
            // The JSON keys are written here by hand, not taken from field names, and several
            // differ from them (appid, passid, wifiIPAdrr, SMSAuthOn), so renaming a field does
            // not change the output.
            initreportJson.put("appid", appId);
            initreportJson.put("sdkVersion", sdkVersion);
            initreportJson.put("networkType", networkType);
            initreportJson.put("networkClass", networkClass);
            initreportJson.put("reqDevice", reqDevice);
            initreportJson.put("reqSystem", reqSystem);
            initreportJson.put("deviceId", deviceId);
            initreportJson.put("passid", passId);
            initreportJson.put("operatorType", operatorType);
            initreportJson.put("networkSwitchTime", networkSwitchTime);
            initreportJson.put("simCardNum", simCardNum);
            initreportJson.put("exceptionStackTrace", exceptionStackTrace);
            initreportJson.put("uid1", uid1);
            initreportJson.put("uid2", uid2);
            initreportJson.put("appName", appName);
            initreportJson.put("appVersion", appVersion);
            initreportJson.put("appList", appList);
            initreportJson.put("wifiIPAdrr", wifiIpAddress);
            initreportJson.put("wifiMac", wifiMac);
            initreportJson.put("routerMac", routerMac);
            initreportJson.put("caller", caller);
            // request and response are nested as JSON objects rather than as strings.
            initreportJson.put("request", request);
            initreportJson.put("response", response);
            initreportJson.put("SMSAuthOn", smsAuthOn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return initreportJson;
    }
}
