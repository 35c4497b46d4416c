/*
 * Keeps per-type remember flags and last-login account keys in memory, backed by preferences.
 * Flags load lazily and are cached; the last account is one preference shared by all types, with
 * older per-type keys as a fallback.
 */
package cn.com.ralvilix.model.account;

import java.util.HashMap;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

// 持久化本地登录信息，包括是否记住账户和账户备份等。
public final class LoginStore {

    private static HashMap<LoginType, String> savedFlags = new HashMap<>();
    private static HashMap<LoginType, AccountKey> savedAccounts = new HashMap<>();

    // 查询登录类型是否记住账号
    public static boolean isRemembered(LoginType loginType) {
        // A null preference is cached as an empty string, so each type reads storage once; a
        // non-empty value means remembered.
        if (savedFlags.get(loginType) == null) {
            String remem = null;
            switch (loginType) {
                case LOGIN_TYPE_COMMON:
                    remem = PrefStore.getString(PrefKey.TRADE3);
                    if (remem == null) remem = "";
                    break;

                case LOGIN_TYPE_CREDIT:
                    remem = PrefStore.getString(PrefKey.TRADE_CT);
                    if (remem == null) remem = "";
                    break;
            }
            savedFlags.put(loginType, remem);
        }

        String remem = savedFlags.get(loginType);
        return (remem != null && remem.length() != 0);
    }

    // 设置登录类型是否记住账号
    public static void setRemembered(LoginType loginType, boolean remem) {
        // Stored as "y" or an empty string, matching the non-empty test in isRemembered.
        String val = (remem) ? "y" : "";
        savedFlags.put(loginType, val); // 更新内存

        switch (loginType) {
            case LOGIN_TYPE_COMMON:
                PrefStore.putString(PrefKey.TRADE3, val);
                break;

            case LOGIN_TYPE_CREDIT:
                PrefStore.putString(PrefKey.TRADE_CT, val);
                break;
        }
    }

    // 保存一份登录账户信息
    public static void saveAccount(LoginType loginType, AccountKey account) {
        // 记录到内存
        savedAccounts.put(loginType, account);
        // 持久化保存
        String val = (account == null) ? "" : account.toString();
        // One preference holds the last account for every type, so the most recent save of any
        // type wins; null writes an empty string.
        PrefStore.putString(PrefKey.TRADE_REC, val);
    }

    // 获取上一个登录的账户对象
    public static AccountKey getLastAccount() {
        String last = PrefStore.getString(PrefKey.TRADE_REC);
        AccountKey account = (last != null) ? AccountKey.parse(last) : null;
        // 当TRADE_REC字段找不到有效的账户时，依次从每个登录类别中抽取账户
        if (account == null) {
            // The fallback goes type by type in enum order, memory first, then the older per-type
            // key, and returns the first account found.
            for (LoginType loginType : LoginType.values()) {
                if ((account = savedAccounts.get(loginType)) == null) {
                    switch (loginType) {
                        case LOGIN_TYPE_COMMON:
                            if((last = PrefStore.getString(PrefKey.TRADE4)) != null)
                                account = AccountKey.parse(last);
                            break;

                        case LOGIN_TYPE_CREDIT:
                            if((last = PrefStore.getString(PrefKey.TRADE4_CT)) != null)
                                account = AccountKey.parse(last);
                            break;
                    }
                }
                if (account != null) return account;
            }
        }
        return account;
    }

    // 清理本地账户信息
    public static void clearAll() {
        // Each type ends not remembered with a null last account, so the shared record is left
        // empty.
        for (LoginType loginType : LoginType.values()) {
            setRemembered(loginType, false);
            saveAccount(loginType, null);
        }
    }

}
