package com.sytenia.stock;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;

import cn.com.ralvilix.model.notice.NoticeConfig;

import com.talvirex.data.EnoPacket;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The legacy screens' settings: display (text sizes, colours), the servers, the settings that
 * GalaxyBase keeps in the record store ("Setting", "ParamsSetting", "InfosHaveRead"), the stock
 * lists, and what the older trade login remembers.
 */
public final class AppConfig {
    /** Text size of table cells and column titles (the settings page may change it). */
    public static int fontSize = 14;
    /** Text size of a scrolling table's column titles. */
    public static int titleFontSize = 16;
    /** Height in pixels of a row of the trade pages (set by init from the screen density). */
    public static int rowHeight = 48;
    /** Colour of an unchanged price (a rising and falling one: AppState.riseColor, fallColor). */
    public static int flatColor = NoticeConfig.COLOR_FLAT;

    /** True once GalaxyBase has loaded the settings in this process. */
    public static boolean initialized = false;
    /** The "Setting", "ParamsSetting" and "InfosHaveRead" records are written only when these are set. */
    public static boolean settingsChanged = false;
    public static boolean paramsChanged = false;
    public static boolean infosReadChanged = false;

    /** The servers (data.StockGroup: name, address, code); empty uses the address list. */
    @SuppressWarnings("rawtypes")
    public static ArrayList serverList = new ArrayList();
    /** The server in use, "label:host:port". */
    public static String currentServer = null;
    public static int protocolType = 0;
    /** The route the requests take; empty takes the server's. */
    public static String routeAddress = "";
    public static ServerInfo serverInfo = new ServerInfo();

    // The "Setting" record, in the order GalaxyBase.saveSettings writes it.
    public static String terminalId = "";
    public static String phonePrefix = "";
    public static int quoteMode = 0;
    /** The page the app opens on; keepHomePage keeps the one set in this run over the stored one. */
    public static int homePage = 0;
    public static boolean keepHomePage = false;
    /** The device's id (IMEI, or the Android id where there is none), its subscriber id (IMSI) and number. */
    public static String imei = "";
    public static String imsi = "";
    public static String mdn = "";
    public static int sortOrder = 0;
    public static boolean sharePush = false;
    public static String accountName = "";
    public static String brokerAccount = "";
    public static String brokerBranch = "";
    public static String accountType = "";
    public static String loginName = "";
    public static String loginServer = "";
    public static String quoteServer = "";
    public static String tradeServer = "";
    public static String infoServer = "";
    public static String pushServer = "";
    public static String updateServer = "";
    public static String customerId = "";
    public static String customerName = "";
    public static String lastStock = "";
    public static String lastMarket = "";
    public static String lastPage = "";
    public static String lastTab = "";
    public static String lastQuery = "";
    /** Minutes without a touch before the trade login locks; "0" never locks. */
    public static String lockTime = "5";
    public static String themeName = "";
    public static String skinName = "";
    public static String languageName = "";

    // The "ParamsSetting" record: the chart settings and the protocol.
    public static int chartPeriod = 2;
    public static int chartType = 0;
    public static int chartStyle = 0;
    public static int indicatorType = 0;

    /** The ids of the infos read, by info type ("InfosHaveRead"). */
    public static HashMap<Integer, ArrayList<Integer>> infosHaveRead = new HashMap<>();
    /** The stock lists (data.StockEntry): own stocks ("ZXG") and recent ones ("ZJ"). */
    @SuppressWarnings("rawtypes")
    public static ArrayList zxgList = new ArrayList();
    @SuppressWarnings("rawtypes")
    public static ArrayList zjList = new ArrayList();

    // What the older trade login remembers.
    public static String loginState = "0";
    public static boolean loggedIn = false;
    public static String sessionInfo = "";
    /** "1" when the account logs in with a dynamic password. */
    public static String dynPwdEnabled = "0";
    public static String savedAccount = "";
    public static String savedAccountType = "";
    public static String savedBranchCode = "";
    public static String savedAreaCode = "";
    public static String creditAccount = "";
    public static String creditAccountType = "";
    public static String creditBranchCode = "";
    public static String creditAreaCode = "";
    /** The hash of the branch list the login has; another one from the server reloads the list. */
    public static String areaListHash = "";
    /** The risk warning shown after login; cleared at each login. */
    public static String warnCache = null;
    /** The reserved message of the account (预留信息). */
    public static String reservedMessage = "";
    /** The new stocks of the last query, for the subscription page. */
    public static EnoPacket newStockData = null;
    /** Set when the unlock pattern was changed. */
    public static boolean lockPatternChanged = false;
    /** The device's Android id. */
    public static String androidId = "";

    private AppConfig() {
    }

    /** Sets what depends on the device (the row height) and reads back the state AppState.saveState kept. */
    public static void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = (int) (36 * density + 0.5f);
        AppState.loadState(context);
    }

    /** Mends the settings just loaded: no lock time is 5 minutes, no device id is the Android id. */
    public static void prepare() {
        if (lockTime == null || lockTime.length() == 0) {
            lockTime = "5";
        }
        if ((imei == null || imei.length() == 0) && androidId != null) {
            imei = androidId;
        }
        if (chartPeriod <= 1) {
            chartPeriod = 2;
        }
    }

    public static void setAndroidId(String id) {
        androidId = id != null ? id : "";
        if (imei == null || imei.length() == 0) {
            imei = androidId;
        }
    }

    /** Column column (0 label, 1 host, 2 port) of each entry of "label:host:port,..."; "" where an entry has none. */
    public static String[] getColumn(String list, int column) {
        if (list == null || list.length() == 0) {
            return new String[0];
        }
        String[] entries = list.split(",");
        String[] values = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] fields = entries[i].split(":");
            values[i] = column < fields.length ? fields[column].trim() : "";
        }
        return values;
    }

    /** The names of the servers: those of the server list, or the labels of the address list. */
    public static String[] getServerLabels(Resources resources) {
        if (serverList != null && !serverList.isEmpty()) {
            String[] labels = new String[serverList.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = getColumn(String.valueOf(serverList.get(i)), 0)[0];
            }
            return labels;
        }
        return getColumn(AppState.addressList, 0);
    }

    /** The unlock pattern as it is stored. */
    public static String encodePattern(String pattern) {
        if (pattern == null) {
            return "";
        }
        return Base64.encodeToString(pattern.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The unlock pattern of a stored one; "" when it can't be read. */
    public static String decodePattern(String stored) {
        if (stored == null) {
            return "";
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The ordertime of an order request: the device's uptime in ms, as today's orders send it. */
    public static String getOrderTime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    /** The value of key in "k=v&k=v..." params, or "" when it has none. */
    public static String getParamValue(String params, String key) {
        if (params != null) {
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return "";
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    /** Keeps the session's settings (server, login) in a screen's saved state. */
    public static void saveState(Bundle state) {
        state.putString("AppConfig.currentServer", currentServer);
        state.putString("AppConfig.routeAddress", routeAddress);
        state.putString("AppConfig.loginState", loginState);
        state.putBoolean("AppConfig.loggedIn", loggedIn);
        state.putString("AppConfig.sessionInfo", sessionInfo);
        state.putString("AppConfig.dynPwdEnabled", dynPwdEnabled);
        state.putString("AppConfig.lockTime", lockTime);
        state.putString("AppConfig.imei", imei);
        state.putString("AppConfig.imsi", imsi);
        state.putString("AppConfig.reservedMessage", reservedMessage);
    }

    /** Puts back what saveState kept; a state without it changes nothing. */
    public static void restoreState(Bundle state) {
        if (state == null || !state.containsKey("AppConfig.loginState")) {
            return;
        }
        currentServer = state.getString("AppConfig.currentServer");
        routeAddress = state.getString("AppConfig.routeAddress", "");
        loginState = state.getString("AppConfig.loginState", "0");
        loggedIn = state.getBoolean("AppConfig.loggedIn");
        sessionInfo = state.getString("AppConfig.sessionInfo", "");
        dynPwdEnabled = state.getString("AppConfig.dynPwdEnabled", "0");
        lockTime = state.getString("AppConfig.lockTime", "5");
        imei = state.getString("AppConfig.imei", "");
        imsi = state.getString("AppConfig.imsi", "");
        reservedMessage = state.getString("AppConfig.reservedMessage", "");
    }
}
