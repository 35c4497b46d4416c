package com.sytenia.stock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.com.ralvilix.ServerConfig;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.NoticeConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The legacy screens' process-wide state: the push subscription, refresh and display settings. */
public final class AppState {
    /** The push subscription id that the message server gave (505/1); 0 until one is given. */
    public static int pushId = 0;
    /** The app's name towards the info server. */
    public static String softName = NoticeConfig.DEFAULT_VALUE;
    /** Seconds between two refreshes of a watched quote. */
    public static int refreshInterval = 5;
    public static boolean autoRefresh = true;
    /** False once the network is known to be gone; the quote refresh then stops. */
    public static boolean online = true;
    public static int riseColor = NoticeConfig.COLOR_RED;
    public static int fallColor = NoticeConfig.COLOR_GREEN;
    /** Text size (sp) of message bodies. */
    public static int textSize = 16;
    /** The app's id towards the message server, the device's phone number and the user's organisation. */
    public static String utid = "";
    public static String phoneNum = "";
    public static String orgId = "";
    /** The quote servers, "label:host:port,...", fastest first, and whether they have been sorted. */
    public static String addressList = "";
    public static boolean addressesReady = false;
    /** The trade server's type and address ("" uses the trade login's own). */
    public static int tradeServerType = 0;
    public static String tradeServerAddress = "";
    public static boolean tradeSessionActive = false;
    /** The trade pages' single-account flag, kept over a restart by CTrade and SmtActivity. */
    public static String singleFlag = "";
    /** Whether the main screen opens on its search. */
    public static boolean searchEnabled = true;
    /** True while no legacy screen is in front. */
    public static volatile boolean inBackground = false;
    /** Set when the app went to the background; the next screen in front asks for the refresh setting. */
    public static boolean needsRefresh = false;
    /** The running RefreshTimeService, if one was started. */
    public static Intent refreshServiceIntent = null;
    /** Whether now is within the trading time (RefreshTimeService) and so the trade login logs in again by itself. */
    public static boolean inTradingTime = false;
    public static boolean autoLoginEnabled = false;
    /** The local time "HH:mm:ss" at which the server's time (ServerInfo.serverTime) was taken. */
    public static String localTimeAtSync = null;

    private static final String PREFS = "legacy_state";

    private AppState() {
    }

    /** The local time of day, "HH:mm:ss". */
    public static String currentTimeString() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /** The app's built-in quote servers (ServerConfig), "label:host:port,...". */
    public static String readLocalAddresses(Context context) {
        return new ServerConfig().getMarketNameAt(0);
    }

    /** A stock code as the search takes it: one to six digits. */
    public static boolean checkStockCode(String code) {
        return code != null && code.matches("\\d{1,6}");
    }

    /** Keeps the push id and the ids sent with it for the next start (AppConfig.init reads them back). */
    public static void saveState(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt("pushId", pushId)
            .putString("utid", utid)
            .putString("orgId", orgId)
            .putString("phoneNum", phoneNum)
            .apply();
    }

    static void loadState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (pushId == 0) {
            pushId = prefs.getInt("pushId", 0);
        }
        utid = prefs.getString("utid", utid);
        orgId = prefs.getString("orgId", orgId);
        phoneNum = prefs.getString("phoneNum", phoneNum);
    }

    /**
     * The login token of the trade account that is logged in now (its session string, which names
     * the customer), or null when no trade account is logged in.
     */
    public static String getToken() {
        AccountInfo account = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
        return account != null && account.comUrl != null && !account.comUrl.isEmpty() ? account.comUrl : null;
    }
}
