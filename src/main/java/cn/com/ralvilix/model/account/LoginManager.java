/*
 * Drives a trade login: requestTradeLogin stores the credentials and options, builds a query
 * string for the chosen type and sends it under the tag TRADE_LOGIN, and onResult receives the
 * reply. The reply's tables become an AccountInfo that is registered with AccountManager, recorded
 * through LoginStore and the per-type account lists, then handed to the LoginListener. If the
 * rights string allows it, a second AUTO_LOGIN request logs into the other type with the same
 * password, and handleAutoLogin stores that account without telling the listener. Password and
 * secondary code stay in fields only until the TRADE_LOGIN reply is handled.
 */
package cn.com.ralvilix.model.account;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;

// 处理登录请求流程的控制器
public final class LoginManager implements ResultCallback {

    // 注册多个账户的支持
    public static final class AccountList {
        /**
         * Account strings, most recent first, persisted as one preference value under key with the
         * entries joined by "|".
         */
        private final ArrayList<String> entries = new ArrayList<>();
        private final PrefKey.FieldKey key;

        /**
         * Loads once at construction; a null or empty stored value leaves the list empty, and
         * split takes a regex, hence the escaped pipe.
         */
        public AccountList(PrefKey.FieldKey key) {
            this.key = key;
            this.entries.clear();
            String data = PrefStore.getString(this.key);
            if (data != null && data.length() > 0) Collections.addAll(this.entries, data.split("\\|"));
        }

        /**
         * Removes the account's current string and also the same account number and branch with an
         * empty enoKey, so an entry saved without a key is replaced rather than duplicated; then
         * inserts at index 0 and saves. Example: [B, A] with A moved gives [A, B].
         */
        final void moveToFront(AccountKey account) {
            // 移到最前列
            String entry = account.toString();
            entries.remove(entry);
            AccountKey nullEnoAccount = new AccountKey();
            nullEnoAccount.accountNo = account.accountNo;
            nullEnoAccount.branchCode = account.branchCode;
            nullEnoAccount.enoKey = "";
            entries.remove(nullEnoAccount.toString());
            entries.add(0, entry);

            // 保存到本地
            save();
        }

        /**
         * Saves only if the exact string form was present; an unknown account changes nothing.
         */
        public final void remove(AccountKey account) {
            if (this.entries.remove(account.toString())) save();
        }

        public final void removeAll() {
            this.entries.clear();

            save();
        }

        /**
         * The array has one slot per stored string; a string AccountKey.parse cannot read leaves
         * its slot null, so callers may see null elements.
         */
        public final AccountKey[] toArray() {
            AccountKey[] arr = new AccountKey[entries.size()];
            for (int i = 0, len = arr.length; i < len; i++) {
                AccountKey keyobj = AccountKey.parse(entries.get(i));
                if (keyobj != null) arr[i] = keyobj;
            }
            return arr;
        }

        /**
         * Joins entries with "|" and drops the trailing separator: [x, y] becomes "x|y"; an empty
         * list writes an empty string.
         */
        private void save() {
            // 保存到本地
            StringBuilder sb = new StringBuilder();
            if (entries.size() > 0) {
                for (String e : entries) {
                    sb.append(e);
                    sb.append("|");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            PrefStore.putString(this.key, sb.toString());
        }
    }

    private final LoginListener listener;
    /**
     * Both lists load from preferences when the class is first used and are shared by every
     * LoginManager.
     */
    private static final AccountList commonAccounts = new AccountList(PrefKey.STOCK_ACCOUNTS);
    private static final AccountList creditAccounts = new AccountList(PrefKey.CREDIT_ACCOUNTS);
    /**
     * These fields carry the current login's inputs from requestTradeLogin to the response
     * handlers; resetPending clears only password and secondaryCode.
     */
    private LoginType loginType;
    private boolean remember;
    private boolean skipAutoLogin;
    /**
     * Set when an auto-login request is built and read when its AUTO_LOGIN reply arrives, to type
     * the resulting account.
     */
    private LoginType autoLoginType;
    private String password;
    private String secondaryCode;
    private String pushId;

    public LoginManager(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * A type that neither case matches gets the empty array.
     */
    public static AccountKey[] getAccounts(LoginType loginType) {
        // 查询曾经登陆的用户
        AccountKey[] accounts = new AccountKey[0];
        switch (loginType) {
            case LOGIN_TYPE_COMMON:
                accounts = commonAccounts.toArray();
                break;

            case LOGIN_TYPE_CREDIT:
                accounts = creditAccounts.toArray();
                break;
        }
        return accounts;
    }

    /**
     * 移除曾经登录的账户
     *
     * @param loginType LoginType
     * @param account   AccountKey
     */
    public static void removeAccount(LoginType loginType, AccountKey account) {
        if (loginType == LoginType.LOGIN_TYPE_COMMON)
            commonAccounts.remove(account);
        else if (loginType == LoginType.LOGIN_TYPE_CREDIT)
            creditAccounts.remove(account);
    }

    /**
     * Empties both persisted account lists; LoginStore's remember flags and last-account record
     * are kept separately.
     */
    public static void clearAll() {
        commonAccounts.removeAll();
        creditAccounts.removeAll();
    }

    /**
     * 登录交易帐号
     *
     * @param loginType     登录类别，如普通交易、融资融券
     * @param accountType   登录账户类型
     * @param branchCode    登录账户所属机构号码
     * @param accountNo     登录账户号码
     * @param password      登录密码
     * @param authCode      校验码
     * @param dynPassword   动态密码
     * @param remember      是否记住，如果是则在本地账户列表额外保存一份账户资料
     * @param secondaryCode 附加验证信息
     * @param skipAutoLogin 是否跳过对其他登录类别的自动登录
     * @param pushId        推送标识
     */
    public final void requestTradeLogin(LoginType loginType, String accountType, String branchCode, String accountNo, String password, String authCode, String dynPassword, boolean remember, String secondaryCode, boolean skipAutoLogin, String pushId) {
        // Stored before any check because onResult needs loginType, remember and skipAutoLogin,
        // and the auto-login request reuses password, secondaryCode and pushId.
        this.loginType = loginType;
        this.remember = remember;
        this.password = password;
        this.secondaryCode = secondaryCode;
        this.skipAutoLogin = skipAutoLogin;
        this.pushId = pushId;

        StringBuilder sb = new StringBuilder();
        // The two types differ in sub-function number; any other type returns without sending
        // anything or calling the listener.
        switch (this.loginType) {
            case LOGIN_TYPE_COMMON:
                sb.append("tc_mfuncno=1400&tc_sfuncno=1001&reqallsecuid=1");
                break;

            case LOGIN_TYPE_CREDIT:
                sb.append("tc_mfuncno=1400&tc_sfuncno=501&reqallsecuid=1");
                break;

            default:
                return;
        }

        String phoneNum = PhoneHolder.getPhoneNum();
        // An invalid phone number stops here with onPhoneInvalid, so no request goes out.
        if (!LoginUtil.isMobileNumber(phoneNum)) {
            if (listener != null) listener.onPhoneInvalid("手机号码不正确。");
            return;
        }

        // dynpwd is added only for a non-empty dynamic password; isnextlogin stays empty for a
        // manual login, while the auto-login request sends 1.
        sb.append("&operway=B");
        sb.append("&inputtype=");
        sb.append(accountType);
        sb.append("&inputid=");
        sb.append(accountNo);
        sb.append("&orgid=");
        sb.append(branchCode);
        sb.append("&checkword=");
        sb.append(authCode);
        sb.append("&password=");
        sb.append(password);
        if (dynPassword != null && dynPassword.length() > 0) {
            sb.append("&dynpwd=");
            sb.append(dynPassword);
        }
        sb.append("&phone_num=");
        sb.append(phoneNum);
        sb.append("&mbzz=");
        sb.append(secondaryCode);
        sb.append("&os=Android");
        sb.append(PhoneInfo.osVersion);
        sb.append("&app=Android");
        sb.append(NoticeConfig.noticeTitle);
        sb.append(PhoneInfo.buildQueryParams());
        sb.append("&userealpwd=0");
        sb.append("&logintype=");
        sb.append(this.loginType.id);
        sb.append("&isnextlogin=");
        sb.append("&utid=");
        sb.append(UtidStore.getUtid());
        sb.append("&pushid=");
        sb.append(pushId);
        // The reply comes back through onResult with the tag TRADE_LOGIN.
        EnoRequests.requestCachedLegacy("TRADE_LOGIN", sb.toString(), this);
    }

    /**
     * Dispatches on the request tag; any other tag is ignored.
     */
    @Override
    public final void onResult(String tag, byte[] result, ErrorKind error) {
        switch (tag) {
            case "TRADE_LOGIN":
                // With no listener the reply is dropped, but pending credentials are still
                // cleared.
                if (listener == null) {
                    resetPending();
                    break;
                }
                // Every TRADE_LOGIN path calls resetPending before leaving, so password and
                // secondary code do not outlive a handled reply.
                if (error != null) {
                    listener.onNetError(error);
                    resetPending();
                    return;
                }

                RecordTable[] resultData;
                try {
                    resultData = RecordTable.parseTables(result);
                } catch (Exception e) {
                    listener.onErrorMessage("结果解析错误");
                    resetPending();
                    break;
                }

                if (resultData.length != 0) {
                    RecordTable base = null;
                    RecordTable secuTable = null;
                    RecordTable bulletinTable = null;
                    RecordTable fundTable = null;

                    // Any error table aborts the whole login with its first string; other tables
                    // are picked by status, unknown statuses are ignored, and a later table of the
                    // same status replaces an earlier one.
                    for (RecordTable rt : resultData) {
                        if (rt.isError()) {
                            listener.onErrorMessage(rt.getFirstString());
                            resetPending();
                            return;
                        }

                        switch (rt.status) {
                            case "baseinfo":
                                base = rt;
                                break;

                            case "seculist":
                                secuTable = rt;
                                break;

                            case "tiplist":
                                bulletinTable = rt;
                                break;

                            case "fundlist":
                                fundTable = rt;
                                break;
                        }
                    }

                    AccountInfo account = new AccountInfo(loginType);
                    String authInfo = null;
                    // Fields come from the first row of baseinfo; without that table they stay
                    // null. righttoken is kept aside as the rights string that gates auto-login.
                    if (base != null) {
                        base.moveFirst();

                        account.comUrl = base.getString("com_url");
                        account.url = account.comUrl;
                        account.custId = base.getString("custid");
                        account.custName = base.getString("custname");
                        account.orgId = base.getString("orgid");
                        account.orgName = base.getString("orgname");
                        account.singleFlag = base.getString("singleflag");
                        account.riskFlag = base.getString("riskflag");
                        account.enoKey = base.getString("enojd");
                        account.prompt = base.getString("prompt");
                        authInfo = base.getString("righttoken");
                    }

                    // Each row becomes a StockHolder; addSecurity re-sorts after each one, so the
                    // final order follows secuseq whatever the row order.
                    if (secuTable != null) {
                        secuTable.moveFirst();
                        while (!secuTable.isAfterLast()) {
                            StockHolder stock = new StockHolder();
                            stock.secuid = secuTable.getString("secuid");
                            stock.market = secuTable.getString("market");
                            stock.marketName = secuTable.getString("~market");
                            stock.seqNo = secuTable.getString("secuseq");

                            account.addSecurity(stock);

                            secuTable.moveNext();
                        }
                    }

                    // 保存到公共账户源中
                    AccountManager.addAccount(account);
                    // The rights string is registered under the customer id, and is null when
                    // baseinfo was missing.
                    AccountManager.putParam(account.custId, authInfo);

                    // 记录当前登录过的用户
                    AccountKey newAccount = new AccountKey();
                    newAccount.accountNo = account.custId;
                    newAccount.branchCode = account.orgId;
                    newAccount.enoKey = account.enoKey;
                    // The last-login record is written whatever remember says; only the per-type
                    // list below depends on it.
                    LoginStore.saveAccount(loginType, newAccount);

                    // 更新本地账户信息
                    recordAccount(account, remember);

                    // The list is created even without a tiplist table, so onLoginSuccess gets an
                    // empty list rather than null.
                    ArrayList<Bulletin> bulletins = new ArrayList<>();
                    if (bulletinTable != null) {
                        bulletinTable.moveFirst();
                        while (!bulletinTable.isAfterLast()) {
                            Bulletin bulletin = new Bulletin();
                            bulletin.title = bulletinTable.getString("title");
                            bulletin.content = bulletinTable.getString("content");
                            bulletin.baseDate = bulletinTable.getString("base_date");
                            bulletin.modifyDate = bulletinTable.getString("modify_date");
                            bulletins.add(bulletin);

                            bulletinTable.moveNext();
                        }
                    }

                    // Funds are assigned after the account was handed to AccountManager; without a
                    // fundlist table the account keeps its empty list.
                    if (fundTable != null) {
                        account.funds = parseFunds(fundTable);
                    }

                    // The listener hears of success before any auto-login request is built.
                    listener.onLoginSuccess(bulletins, account);

                    // 如果登录账户包含多种相关业务类型，则继续尝试自动登录其他类型
                    if (!skipAutoLogin && account.loginType != null) {
                        StringBuilder sb = new StringBuilder();
                        // The auto-login targets the other type: common asks for credit, credit
                        // asks for common.
                        switch (account.loginType) {
                            case LOGIN_TYPE_COMMON:
                                sb.append("tc_mfuncno=1400&tc_sfuncno=501&reqallsecuid=1");
                                this.autoLoginType = LoginType.LOGIN_TYPE_CREDIT;
                                break;

                            case LOGIN_TYPE_CREDIT:
                                sb.append("tc_mfuncno=1400&tc_sfuncno=1001&reqallsecuid=1");
                                this.autoLoginType = LoginType.LOGIN_TYPE_COMMON;
                                break;

                            default:
                                resetPending();
                                return;
                        }

                        // 根据权限串中对应登录类别的标志位决定是否继续自动登录
                        boolean exists = false;
                        // The character at the target type's checkIndex must be '1'. With authInfo
                        // "10", credit at index 1 reads '0' and nothing is sent; "11" allows it;
                        // with "1" the length test fails before charAt could throw.
                        if (this.autoLoginType != null && authInfo != null) {
                            int i = this.autoLoginType.checkIndex;
                            exists = ((authInfo.length() - 1) >= i && authInfo.charAt(i) == '1');
                        }

                        // The auto-login sends the customer id as a CUSTNO input with the stored
                        // password, no check word or dynamic password, and isnextlogin=1.
                        if (exists) {
                            sb.append("&operway=B");
                            sb.append("&inputtype=");
                            sb.append(ShareholderType.CUSTNO.mCode);
                            sb.append("&inputid=");
                            sb.append(account.custId);
                            sb.append("&orgid=");
                            sb.append(account.orgId);
                            sb.append("&password=");
                            sb.append(this.password);
                            sb.append("&utid=");
                            sb.append(UtidStore.getUtid());
                            sb.append("&pushid=");
                            sb.append(pushId);
                            String phoneNum = PhoneHolder.getPhoneNum();
                            // A bad phone number only reports onPhoneInvalid here; the success
                            // already delivered stands.
                            if (!LoginUtil.isMobileNumber(phoneNum)) {
                                if (listener != null) listener.onPhoneInvalid("手机号码不正确。");
                            } else {
                                sb.append("&phone_num=");
                                sb.append(phoneNum);
                                sb.append("&mbzz=");
                                sb.append(this.secondaryCode);
                                sb.append("&os=Android");
                                sb.append(PhoneInfo.osVersion);
                                sb.append("&app=Android");
                                sb.append(NoticeConfig.noticeTitle);
                                sb.append(PhoneInfo.buildQueryParams());
                                sb.append("&logintype=");
                                sb.append(this.autoLoginType.id);
                                sb.append("&isnextlogin=1");
                                EnoRequests.requestCachedLegacy("AUTO_LOGIN", sb.toString(), this);
                            }
                        }
                    }
                } else {
                    listener.onErrorMessage("结果为空");
                }

                // Reached after success, after a bad auto-login phone number and after an empty
                // reply; the auto-login string already holds password and secondaryCode, so
                // clearing them now does not affect it.
                resetPending();
                break;

            case "AUTO_LOGIN":
                // Auto-login replies go to a separate handler that never calls the listener.
                handleAutoLogin(result, error);
                break;
        }
    }

    /**
     * Returns null for a missing or error table, otherwise one Account per row, possibly none;
     * kind takes the fundseq column.
     */
    public static ArrayList<Account> parseFunds(RecordTable fundTable) {
        if (fundTable == null || fundTable.isError()) return null;
        ArrayList<Account> funds = new ArrayList<>();
        fundTable.moveFirst();
        while (!fundTable.isAfterLast()) {
            Account fund = new Account();
            fund.fundAccount = fundTable.getString("fundid");
            fund.displayName = fundTable.getString("fundname");
            fund.kind = fundTable.getString("fundseq");
            funds.add(fund);

            fundTable.moveNext();
        }
        return funds;
    }

    /**
     * Mirrors the TRADE_LOGIN parsing but just returns on network errors, parse errors and error
     * tables. It reads no rights string or bulletins; the account is typed by autoLoginType,
     * listed using the manual login's remember choice, recorded as the last login, and its type is
     * marked remembered.
     */
    private void handleAutoLogin(byte[] result, ErrorKind error) {
        if (error != null) return;

        RecordTable[] resultData;
        try {
            resultData = RecordTable.parseTables(result);
        } catch (Exception e) {
            return;
        }

        if (resultData.length != 0) {
            RecordTable base = null;
            RecordTable secuTable = null;
            RecordTable fundTable = null;

            for (RecordTable rt : resultData) {
                if (rt.isError()) return;

                switch (rt.status) {
                    case "baseinfo":
                        base = rt;
                        break;

                    case "seculist":
                        secuTable = rt;
                        break;

                    case "fundlist":
                        fundTable = rt;
                        break;
                }
            }

            AccountInfo account = new AccountInfo(autoLoginType);
            if (base != null) {
                base.moveFirst();

                account.comUrl = base.getString("com_url");
                account.url = account.comUrl;
                account.custId = base.getString("custid");
                account.custName = base.getString("custname");
                account.orgId = base.getString("orgid");
                account.orgName = base.getString("orgname");
                account.singleFlag = base.getString("singleflag");
                account.riskFlag = base.getString("riskflag");
                account.enoKey = base.getString("enojd");
                account.prompt = base.getString("prompt");
            }

            if (secuTable != null) {
                secuTable.moveFirst();
                while (!secuTable.isAfterLast()) {
                    StockHolder stock = new StockHolder();
                    stock.secuid = secuTable.getString("secuid");
                    stock.market = secuTable.getString("market");
                    stock.marketName = secuTable.getString("~market");
                    stock.seqNo = secuTable.getString("secuseq");

                    account.addSecurity(stock);

                    secuTable.moveNext();
                }
            }

            if (fundTable != null) {
                account.funds = parseFunds(fundTable);
            }

            AccountManager.addAccount(account);
            recordAccount(account, this.remember);

            // 记录当前登录过的用户，并勾选记住
            AccountKey newAccount = new AccountKey();
            newAccount.accountNo = account.custId;
            newAccount.branchCode = account.orgId;
            newAccount.enoKey = account.enoKey;
            LoginStore.saveAccount(autoLoginType, newAccount);
            LoginStore.setRemembered(autoLoginType, true);
        }
    }

    /**
     * Clears only the secrets; loginType, remember, skipAutoLogin, pushId and autoLoginType keep
     * their values.
     */
    private void resetPending() {
        secondaryCode = null;
        password = null;
    }

    // 把登录账户信息保存到本地清单中
    private static void recordAccount(AccountInfo account, boolean remember) {
        // The key is custId, orgId and enoKey. With remember it moves to the front of its type's
        // list, otherwise it is removed; a type without a list returns unchanged.
        AccountKey key = new AccountKey();
        key.accountNo = account.custId;
        key.branchCode = account.orgId;
        key.enoKey = account.enoKey;

        // 记录当前登录过的用户
        AccountList list = null;
        if (account.loginType == LoginType.LOGIN_TYPE_COMMON)
            list = commonAccounts;
        else if (account.loginType == LoginType.LOGIN_TYPE_CREDIT)
            list = creditAccounts;
        if (list == null) return;

        if (remember)
            // 放到第一行
            list.moveToFront(key);
        else
            list.remove(key);
    }

    /**
     * Callbacks for the manual login; each reply calls one of them, except that onPhoneInvalid can
     * follow onLoginSuccess when the auto-login phone check fails.
     */
    public interface LoginListener {

        void onNetError(ErrorKind result);

        void onErrorMessage(String msg);

        void onPhoneInvalid(String msg);

        void onLoginSuccess(ArrayList<Bulletin> bulletins, AccountInfo account);
    }
}
