package com.sytenia.stock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.NoticeConfig;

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

    private AppState() {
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
