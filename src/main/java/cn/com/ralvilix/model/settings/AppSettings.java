/*
 * Keeps app settings in static fields. Each is read from PrefStore on its first get, and each set
 * writes through to PrefStore. Numeric settings fall back to a default when the stored text is
 * missing or not a number. Boolean settings count an unset value as on and otherwise treat only
 * "1" as on. The push switch has no cache and reads the store on every call.
 */
package cn.com.ralvilix.model.settings;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.LoginType;

/**
 * 【AppSettings】App全局设置，值缓存在内存中并持久化到本地配置：
 * 1.管理交易登录类型、当前主题等
 */
public final class AppSettings {

    /**
     * Font size is stored under the HQ_REFRESH_RATE key and defaults to 3 when that value is unset
     * or does not parse.
     */
    private static Integer fontSize;

    public static int getFontSize() {
        if(fontSize == null) {
            String val = PrefStore.getString(PrefKey.HQ_REFRESH_RATE);
            try {
                fontSize = Integer.parseInt(val);
            } catch (Exception e) {
                fontSize = 3;
            }
        }
        return fontSize;
    }

    public static void setFontSize(int fontSize) {
        AppSettings.fontSize = fontSize;
        PrefStore.putString(PrefKey.HQ_REFRESH_RATE, String.valueOf(fontSize));
    }

    /**
     * Page size is stored under the HQ_LARGE_HAND_LIMIT key and defaults to 500.
     */
    private static Integer pageSize;

    public static int getPageSize() {
        if(pageSize == null) {
            String val = PrefStore.getString(PrefKey.HQ_LARGE_HAND_LIMIT);
            try {
                pageSize = Integer.parseInt(val);
            } catch (Exception e) {
                pageSize = 500;
            }
        }
        return pageSize;
    }

    public static void setPageSize(int pageSize) {
        AppSettings.pageSize = pageSize;
        PrefStore.putString(PrefKey.HQ_LARGE_HAND_LIMIT, String.valueOf(pageSize));
    }

    /**
     * Held only in memory and never stored, so it is true again whenever the class is loaded.
     */
    public static boolean autoUpdate = true;

    private static Boolean redForRise;

    public static boolean isRedForRise() {
        if(redForRise == null) {
            String val = PrefStore.getString(PrefKey.HQ_RED_GREEN_FLAG);
            // Unset counts as on; any stored value other than "1" counts as off.
            redForRise = val == null || "1".equals(val);
        }
        return redForRise;
    }

    public static void setRedForRise(boolean enabled) {
        AppSettings.redForRise = enabled;
        PrefStore.putString(PrefKey.HQ_RED_GREEN_FLAG, enabled? "1": "0");
    }

    private static Boolean portfolioTipEnabled;

    public static boolean isPortfolioTipEnabled() {
        if(portfolioTipEnabled == null) {
            String val = PrefStore.getString(PrefKey.SHOW_TIP_STOCK_IN_PORTFOLIO);
            // Same rule as red for rise: unset means on, and only "1" means on once a value has been
            // stored.
            portfolioTipEnabled = val == null || "1".equals(val);
        }
        return portfolioTipEnabled;
    }

    public static void setPortfolioTipEnabled(boolean enabled) {
        AppSettings.portfolioTipEnabled = enabled;
        PrefStore.putString(PrefKey.SHOW_TIP_STOCK_IN_PORTFOLIO, enabled? "1": "0");
    }

    /**
     * A key built here; the push getter and setter go straight to PrefStore through it, with no
     * cache.
     */
    private static final PrefKey.FieldKey PUSH_ENABLED = new PrefKey.FieldKey(1, "PushEnabled");

    /**
     * The push setting's switch; as for red for rise, unset means on.
     */
    public static boolean isPushEnabled() {
        String val = PrefStore.getString(PUSH_ENABLED);
        return val == null || "1".equals(val);
    }

    public static void setPushEnabled(boolean enabled) {
        PrefStore.putString(PUSH_ENABLED, enabled ? "1" : "0");
    }


    // 登陆类型
    private static LoginType loginType;

    public static LoginType getLoginType() {
        if(loginType == null) {
            String val = PrefStore.getString(PrefKey.TRADE_LOGIN_TYPE);
            // The setting is stored as the enum's ordinal text. Only the credit ordinal gives
            // credit, so null or any other value means common. Reordering LoginType changes what
            // stored values mean.
            if((val != null) && val.equals(String.valueOf(LoginType.LOGIN_TYPE_CREDIT.ordinal()))) {
                loginType = LoginType.LOGIN_TYPE_CREDIT;
            } else {
                loginType = LoginType.LOGIN_TYPE_COMMON;
            }
        }
        return loginType;
    }

    /**
     * Changes only the cached value; the stored one is untouched and returns once the class is
     * loaded again.
     */
    public static void setLoginTypeCache(LoginType loginType) {
        AppSettings.loginType = loginType;
    }

    public static void setLoginType(LoginType loginType) {
        AppSettings.loginType = loginType;
        PrefStore.putString(PrefKey.TRADE_LOGIN_TYPE, String.valueOf(loginType.ordinal()));
    }

    // 主题
    private static Integer themeMode;

    public static void toggleThemeMode() {
        // Unboxes the cache directly, so getThemeMode must have run first; otherwise the null
        // cache throws here.
        int thm = themeMode;
        // A stored 1 becomes 0, and any other value, for example 2, becomes 1.
        themeMode = (thm == 1)? 0: 1;
        PrefStore.putString(PrefKey.CUR_THEME, String.valueOf(themeMode));
    }

    public static int getThemeMode() {
        if(themeMode == null) {
            String val = PrefStore.getString(PrefKey.CUR_THEME);
            try {
                themeMode = Integer.parseInt(val);
            } catch (Exception e) {
                // The default of 1 is what getThemeName reports as night.
                themeMode = 1;
            }
        }
        return themeMode;
    }

    public static String getThemeName() {
        int mode = getThemeMode();
        // Only 0 is day; 1 and every other number are night.
        return (mode == 0)? "day": "night";
    }

}
