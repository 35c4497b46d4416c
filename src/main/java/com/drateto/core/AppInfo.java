/*
 * Holds process-wide static device, app and session values that other code reads directly, and
 * fills most of them in build(). build() reads package version data through Network.context and
 * compares it with the app version and SDK version saved through XmlModel to decide whether the
 * stored token time is cleared. It then collects brand, model, OS release and a device identifier
 * chain into hid. Network.context must be set before build() runs, and the deprecated
 * build(Context) sets it first. Level access is passed to the MarketPermission singleton, and
 * getPosition() joins the four location fields into a query string.
 */
package com.drateto.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drateto.core.disklrucache.L;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.Network;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.util.SseSerializable;

import java.util.ArrayList;

/**
 *
 * 系統資訊
 *
 */
public class AppInfo implements SseSerializable {

    public static int TIMEOUT = 10000;

    public static int PING_TIMEOUT = 2000;

    public static int THREAD_QUEUE_MODE = 0;

    public static String packageName    = "";
    public static String versionName    = "";
    public static String versionCode    = "";
    public static String imei           = "";
    public static String hid            = "";
    public static String brand          = "";
    public static String device         = "";
    public static String os             = "";
    /**
     * Compared in build() with the SDK version saved by XmlModel, so changing this value clears
     * the stored token time on the next build().
     */
    public static String sdk_version    = "2.5.15";
    public static String platform       = "AndroidPhone";

    public static String appKey = "";

    public static String token           = "";

    public static String ver;

    public static String dbUpdateTime    = "";
    
    public static int refreshTime       = 10000;
    
    public static String uid = "";
    
    public static String ua = "";
    
    public static String url;
    
    public static boolean isDevVerison = false;

    public static ArrayList<GetAppMenu> appMenu = null;

    /** 位置資訊 */
    public static String userIp = null;
    public static String area = null;
    public static String operation = null;
    public static String latAndLong = null;

    public static String msg = null;
    public static String verionStatus = null;

    public static final String bid = "00705";


    public static Bundle serverHeaderInfo = new Bundle();

    public static void build() {
        // 取得VersionName與VersionCode.
        PackageInfo packageInfo = null;
        try {
            // If Network.context is null this line throws, the catch below logs it, and
            // packageName, versionName and versionCode keep their earlier values ("" before any
            // successful run).
            packageInfo = Network.context.getPackageManager().getPackageInfo(Network.context.getPackageName(), 0);
            packageName = packageInfo.packageName;
            versionName = packageInfo.versionName;
            versionCode = Integer.toString(packageInfo.versionCode);

            // 如果現在版本跟前一次使用的不同或是sdk_version不同要清除Token時間
            String lastVersionName = XmlModel.getInstance().getAppVersion();
            String lastSdkVersion = XmlModel.getInstance().getSdkVersion();
            // Token time is cleared when no app version was stored, when it differs from the
            // current one (stored "1.0", now "1.1"), or when the stored SDK version differs from
            // sdk_version; only when both match is it kept.
            if(TextUtils.isEmpty(lastVersionName) || !lastVersionName.equals(versionName) ||
                    !sdk_version.equals(lastSdkVersion)) {
                XmlModel.getInstance().clearTokenTime();
            }

            // Saved only after the comparison above; storing first would make the check always see
            // matching values and never clear the token time.
            XmlModel.getInstance().putAppVersion(versionName);
            XmlModel.getInstance().putSdkVersion(sdk_version);
		} catch (Exception e) {
            L.printStackTrace(e);
		}

        brand = Build.BRAND;
        device = Build.MODEL;
        os = Build.VERSION.RELEASE;

        String androidId = "";
        try {
            androidId = (Network.context == null) ? null : Settings.Secure.getString(Network.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        androidId = (androidId == null) ? "" : androidId;
        try {
            TelephonyManager tm = (Network.context == null) ? null : (TelephonyManager)Network.context.getSystemService(Context.TELEPHONY_SERVICE);
            // An exception leaves imei as "", which skips the MAC fallback below; only a missing
            // TelephonyManager or a null device id reaches it.
            imei = (tm != null) ? tm.getDeviceId() : null;
        } catch (Exception e) {
            imei = "";
        }
        if (imei == null) {
            // 取不到imei時改用mac地址
            try {
                // With a null Network.context this throws, and the catch sets imei to "".
                WifiManager wm = (WifiManager)Network.context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wm.getConnectionInfo();
                imei = (wi != null) ? wi.getMacAddress() : "";
            } catch (Exception e) {
                imei = "";
            }
            // getMacAddress() can return null, so imei is normalised to "" before it is joined
            // into hid.
            imei = (imei == null) ? "" : imei;
        }

        // Plain concatenation with no separator, e.g. androidId "a1", serial "S9" and imei "" give
        // "a1S9".
        hid = androidId + Build.SERIAL + imei;
    }

    @Deprecated
    public static void build(Context context) {
        // Replaces the shared Network.context with the argument's application context, which every
        // later build() and every other Network.context reader then sees.
        Network.context = context.getApplicationContext();
        build();
    }

    public static String getInfoLevel () {
        return MarketPermission.getInstance().getInfoLevel();
    }

    public static void setLevel (String level) {

        MarketPermission.getInstance().setLevel(level);
    }

    public static String getPosition() {

        // The string is built when at least one of the four fields is non-empty; if all are null
        // or empty the method returns null.
        if (!TextUtils.isEmpty(userIp) || !TextUtils.isEmpty(area) || !TextUtils.isEmpty(operation) || !TextUtils.isEmpty(latAndLong)) {

            // Null fields come out as the text "null" through concatenation, and values are joined
            // as-is without encoding, e.g. userIp "x" alone gives
            // "ip=x&location=null&carrier=null&gps=null".
            String positionString = "ip="+userIp
                    + "&location="+area
                    + "&carrier="+operation
                    + "&gps="+latAndLong;

            return positionString;
        } else {

            return null;
        }
    }
}
