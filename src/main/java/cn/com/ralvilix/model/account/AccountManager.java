/*
 * Keeps a process-wide static registry of logged-in customers: their keys in insertion order, a
 * map from each key to its AccountInfo per login type, the current key and one shared verified
 * flag. addAccount registers an account and makes it current. getPage and its aliases read the
 * current account's page of a given type, and selectFundAccount, setFundParams and setHolders
 * change that page. removeAccount and clearAll drop the data, and changing the current account
 * notifies ListenerHub.
 */
package cn.com.ralvilix.model.account;

import android.text.TextUtils;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.model.trade.transfer.BankListCache;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

/**
 * 账户缓存
 */
public final class AccountManager {

    /**
     * 账户键
     */
    private static ArrayList<String> accountKeys = new ArrayList<>();

    /**
     * 账户列表
     */
    private static HashMap<String, EnumMap<LoginType, AccountInfo>> accountMaps = new HashMap<>();

    /**
     * Entries are only removed here: an account's entry is dropped when its page data changes
     * through these methods or when it is removed, and clearAll empties the map.
     */
    private static HashMap<String, EnumMap<LoginType, AccountInfo>> cachedMaps = new HashMap<>();

    /**
     * Written by putParam; clearAll does not reset it.
     */
    private static HashMap<String, String> params = new HashMap<>();

    /**
     * 当前账户
     */
    private static String currentAccount;

    /**
     * 是否已验证
     */
    private static boolean verified;

    /**
     * 当前用户列表
     */
    public static ArrayList<String> getAccountKeys() {
        return accountKeys;
    }

    /**
     * 取用户可用账户类型与资金对象
     * @return null for no such key found
     */
    public static EnumMap<LoginType, AccountInfo> getAccountMap(String accountKey) {
        return accountMaps.get(accountKey);
    }

    public static String getCurrentAccountKey() {
        return currentAccount;
    }

    /**
     * 设置当前活跃的账户，将通知监听器
     * @param accountNo 用户名
     */
    private static void setCurrentAccount(String accountNo) {
        // Listeners are notified before the field changes, and only when the new key is non-null
        // and not the same String object as the current one; passing null clears the current
        // account without notifying.
        if (currentAccount != accountNo && accountNo != null) {
            ListenerHub.notifyListeners();
        }
        currentAccount = accountNo;
    }

    /**
     * 检查是否有缓存的账号
     */
    public static boolean hasAccounts() {
        return accountKeys.size() > 0;
    }

    /**
     * 是否已验证
     */
    public static boolean isVerified() {
        return verified;
    }

    public static void setVerified(boolean verified) {
        AccountManager.verified = verified;
    }

    /**
     * 添加账户，添加完后此账户自动设成当前活跃账户
     */
    public static void addAccount(AccountInfo account) {
        // The account becomes current and listeners fire before its page is stored below, so a
        // listener that calls getPage right away may get null for a newly added customer.
        setCurrentAccount(account.custId);
        if (!accountKeys.contains(account.custId)) {
            accountKeys.add(account.custId);
        }
        // A second login of the same type replaces the earlier AccountInfo and keeps the other
        // types: adding COMMON and then CREDIT for one custId leaves one key whose map has two
        // entries.
        EnumMap<LoginType, AccountInfo> map = accountMaps.get(account.custId);
        if (map == null) {
            map = new EnumMap<>(LoginType.class);
        }
        map.put(account.loginType, account);
        accountMaps.put(account.custId, map);
    }

    /**
     * @return 返回true代表本账户没剩下其它账户，相当clearAll
     */
    public static boolean removeAccount(String account) {
        // With no accounts, true is returned and the bank list cache is left as it is.
        if (accountKeys == null || accountKeys.size() == 0) {
            return true;
        }
        // 清银行列表缓存
        BankListCache.getInstance();
        // Bank list cache entries for this customer are dropped under both the common and the
        // credit login type.
        LoginType[] types = {LoginType.LOGIN_TYPE_COMMON, LoginType.LOGIN_TYPE_CREDIT};
        for (int i = 0; i < 2; i++) {
            BankListCache.bankListCache.remove(BankListCache.cacheKey(account, types[i]));
        }
        // When exactly one key is registered, everything is cleared and true returned.
        if (accountKeys.size() == 1) {
            clearAll();
            return true;
        }
        accountKeys.remove(account);
        // The first remaining key becomes the current account, which notifies listeners when it
        // changes.
        setCurrentAccount(accountKeys.get(0));
        accountMaps.remove(account);
        cachedMaps.remove(account);
        return false;
    }

    /**
     * 清除全部账户数据
     */
    public static void clearAll() {
        currentAccount = null;
        accountMaps.clear();
        cachedMaps.clear();
        accountKeys.clear();
        verified = false;
    }

    public static void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * @return 0 无账户，1 未验证，2 已验证
     */
    public static int getLoginState() {
        if (!hasAccounts()) {
            return 0;
        } else if (!verified) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Walks LoginType in declaration order and returns the first type whose page state is 4 (page
     * present, not verified), or 3 (verified) when needSms is true. It returns null when no type
     * qualifies, for example when the phone number is invalid and every state is 1.
     */
    public static LoginType findReadyType(boolean needSms) {
        for (LoginType type : LoginType.values()) {
            int pageState = getPageState(type);
            if (pageState == 4) {
                return type;
            }
            if (needSms && pageState == 3) {
                return type;
            }
        }
        return null;
    }

    public static AccountInfo findPage(LoginType type) {
        return getPage(type);
    }

    /** The screens' other names for getPage: the current account's page of that login type. */
    public static AccountInfo getAccountInfo(LoginType type) {
        return getPage(type);
    }

    public static AccountInfo getFundAccountInfo(LoginType type) {
        return getPage(type);
    }

    public static AccountInfo getLoginedAccount(LoginType type) {
        return getPage(type);
    }

    public static AccountInfo getLoginInfo(LoginType type) {
        return getPage(type);
    }

    public static void onLogin() {
    }

    public static void onLogout() {
    }

    public static void onRefresh() {
    }

    /**
     * 取当前活跃账户的对应类型的资金信息
     * @param type 类型
     */
    public static AccountInfo getPage(LoginType type) {
        // Returns null when there is no current account or no page of that type.
        if (currentAccount == null) {
            return null;
        }
        EnumMap<LoginType, AccountInfo> accountMap = accountMaps.get(currentAccount);
        if (accountMap == null) {
            return null;
        }
        return accountMap.get(type);
    }

    /**
     * 设置默认资金帐号
     * @param accountKey 用户名
     * @param loginType 当前资金账号对应的账号类型
     * @param fundAccount 资金账号
     */
    public static void selectFundAccount(String accountKey, LoginType loginType, String fundAccount) {
        // The current account is switched first, so it changes even when the fund account is empty
        // or not found.
        String prevKey = currentAccount;
        cachedMaps.remove(prevKey); // 清除此前当前账户的缓存
        setCurrentAccount(accountKey);

        EnumMap<LoginType, AccountInfo> accountMap = getAccountMap(accountKey);
        if (accountMap != null) {
            AccountInfo pageInfo = accountMap.get(loginType);
            if (pageInfo != null) {
                if (TextUtils.isEmpty(fundAccount)) {
                    return;
                }
                // The first pass only checks that the fund exists. If it doesn't, defaultFund and
                // comUrl are left unchanged.
                boolean fundExists = false;
                if (fundAccount != null && !fundAccount.isEmpty() && pageInfo.funds != null && pageInfo.funds.size() != 0) {
                    for (Account fund : pageInfo.funds) {
                        if (fund.fundAccount == null || !fund.fundAccount.equals(fundAccount)) {
                            continue;
                        }
                        fundExists = true;
                        break;
                    }
                }
                if (fundExists) {
                    for (Account fund : pageInfo.funds) {
                        if (fund.fundAccount == null || !fund.fundAccount.equals(fundAccount)) {
                            continue;
                        }
                        // 记录选中的资金帐号
                        pageInfo.defaultFund = fund;

                        // 根据资金账号取得交易请求串的公共部分
                        if (fund != null) {
                            // A null comUrl stays null here until setFundParams supplies a url;
                            // otherwise it is passed to UrlParams.replaceParam with the key fundid
                            // and the selected fund account.
                            if (pageInfo.comUrl != null) {
                                pageInfo.comUrl = UrlParams.replaceParam(pageInfo.comUrl, "fundid", fund.fundAccount);
                            }
                        } else {
                            pageInfo.comUrl = pageInfo.url;
                        }
                    }
                }
            }
        }
    }

    /**
     * 为当前活跃账号的对应类型的资金设置request公共部分
     * @param type
     * @param url
     */
    public static void setFundParams(LoginType type, String url) {
        // The raw url is kept in url, and comUrl gets it with fundid set from the default fund, or
        // the raw url when no fund has been selected.
        AccountInfo pageInfo = getPage(type);
        if (pageInfo != null) {
            if (pageInfo.defaultFund != null) {
                pageInfo.comUrl = UrlParams.replaceParam(url, "fundid", pageInfo.defaultFund.fundAccount);
            } else {
                pageInfo.comUrl = url;
            }
            pageInfo.url = url;
        }
        // The cache entry is dropped even when the current account has no page of this type.
        cachedMaps.remove(currentAccount);
    }

    /**
     * 为现用帐号的资金账号设置股东帐号
     *
     * @param type     LoginType
     * @param holders 该资金账号的股东帐号列表
     */
    public static void setHolders(LoginType type, ArrayList<StockHolder> holders) {
        AccountInfo page = AccountManager.getPage(type);
        if (page != null) {
            // 设置此帐号的股东帐号信息
            page.securities.clear();
            if (holders != null && holders.size() > 0) {
                page.securities.addAll(holders);
            }
            page.sortSecurities(page.securities);
        }
        cachedMaps.remove(currentAccount); // 清除当前账户的缓存
    }

    @Deprecated
    public static AccountInfo getLegacyPage(LoginType type) {
        return getPage(type);
    }

    public static boolean hasPage(LoginType type) {
        return getPage(type) != null;
    }

    /**
     * @return 1 手机号无效，2 无此类型账户，3 已验证，4 未验证
     */
    public static int getPageState(LoginType tradeSystem) {
        // Checks run in order: the phone number, then whether the page exists, then the shared
        // verified flag. For example, a valid phone with a page present and verified false gives
        // 4.
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            return 1;
        }
        AccountInfo tradePage = getPage(tradeSystem);
        if (tradePage == null) {
            return 2;
        }
        // verified is one flag for all accounts and types, not per page.
        if (verified) {
            return 3;
        }
        return 4;
    }
}
