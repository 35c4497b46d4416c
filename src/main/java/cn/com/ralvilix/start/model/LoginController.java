/*
 * Drives the start-up login: login sends an auto-register request when migration info holds both a
 * utid and a phone number, and otherwise sends a login request (tc_mfuncno 1300, tc_sfuncno 1)
 * built from the stored utid and the device data. Replies and failures return through the callback
 * methods here, which retry in several ways. A failed login falls back to SimpleLogin, and errcode
 * 1012 asks UtidFetcher for a new utid, after which the utid callbacks rebuild or patch
 * loginParams and resend the login. sig, pushId and loginParams are kept in fields so these
 * retries can rebuild the same request, and the final outcome goes to the LoginListener.
 */
package cn.com.ralvilix.start.model;

import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.AccountRequest;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.config.LogRequest;
import cn.com.ralvilix.model.config.UploadCallback;
import cn.com.ralvilix.model.config.LoginConfig;
import cn.com.ralvilix.model.config.LoginRequest;
import cn.com.ralvilix.model.config.TimeSyncInfo;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.PostRequest;
import cn.com.ralvilix.model.config.UtidFetcher;
import cn.com.ralvilix.model.config.UtidResponseHandler;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.net.CachedNetSource;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 启动交易逻辑
 *
 */

public final class LoginController implements UtidResponseHandler.UtidListener, UtidFetcher.UtidFetchListener,
        ResponseCallback {

    /**
     * Receives the outcome of a login attempt once no further retry is started.
     */
    public interface LoginListener {
        void onLoginSuccess(LoginConfig info);
        void onNetError(ErrorKind reason);
        void onParseError(String errmsg);
        void onForceLogout(String errmsg);
    }

    private UtidFetcher utidFetcher;
    private UtidResponseHandler registerHelper;
    private LoginListener listener;
    /**
     * Query string of the last login request; retries either reuse it with parameters replaced or
     * rebuild it from sig and pushId, so those two are kept as well.
     */
    private String loginParams;
    private String sig;
    private String pushId;

    public LoginController(LoginListener listener) {
        this.listener = listener;
        this.utidFetcher = new UtidFetcher(this);
        this.registerHelper = new UtidResponseHandler(this);
    }

    public final void login(String sig, String pushId) {
        this.sig = sig;
        this.pushId = pushId;

        String utid = UtidStore.getUtid();
        String utidChecksum = PrefStore.getString(PrefKey.UTID_CHECKSUM);

        // 有迁移信息时上传迁移日志
        if (UtidResponseHandler.loginInfo != null) {
            registerHelper.uploadCallback = new UploadCallback();
            UploadCallback uploadCallback = registerHelper.uploadCallback;
            // The migration's collectFlag is sent unchanged as the migrateInfo parameter, appended
            // after the device fields.
            String encodedInfo = UtidResponseHandler.loginInfo.collectFlag;
            String uploadParams = "tc_mfuncno=1800&tc_sfuncno=25&device_name=" + PhoneInfo.brand
                    + "&os=" + PhoneInfo.model
                    + "&os_version=" + PhoneInfo.osVersion
                    + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
                    + "&soft_version=" + NoticeConfig.noticeTitle
                    + PhoneInfo.buildQueryParams();
            LogRequest.send("uploadEncodedLog", uploadParams + "&migrateInfo=" + encodedInfo, uploadCallback);
        }

        // 迁移信息含utid和手机号时自动注册，否则直接登录
        boolean registered = false;
        TimeSyncInfo migration = UtidResponseHandler.loginInfo;
        // Auto-registration needs both refreshTime (sent as utid) and serverTime (sent as
        // phone_num) to be non-empty; with either missing, the plain login below is sent instead.
        if (migration != null && migration.refreshTime != null && migration.refreshTime.length() > 0
                && migration.serverTime != null && migration.serverTime.length() > 0) {
            String registerParams = "tc_mfuncno=1300&tc_sfuncno=9&utid=" + migration.refreshTime
                    + "&phone_num=" + migration.serverTime
                    + "&device_name=" + PhoneInfo.brand
                    + "&os=" + PhoneInfo.model
                    + "&os_version=" + PhoneInfo.osVersion
                    + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
                    + "&soft_version=" + NoticeConfig.noticeTitle;
            // registerHelper receives this reply, so on this path loginParams is not built here.
            AccountRequest.send("autoRegister", registerParams + PhoneInfo.buildQueryParams(), registerHelper);
            registered = true;
        }

        if (!registered) {
            this.loginParams = buildLoginParams(utid, utidChecksum, sig, pushId);
            LoginRequest.requestUncached("login", loginParams, this);
        }
    }

    /**
     * Parameter order: the optional utid pair, device fields, sig, testflag, yk_flag, optional
     * custid, reqversion=1.0, phone_num, pushid; passing "" for utid drops the utid pair.
     */
    private static String buildLoginParams(String utid, String utidChecksum, String sig,
                                           String pushId) {
        StringBuilder params = new StringBuilder();
        params.append("tc_mfuncno=1300&tc_sfuncno=1");
        if (utid != null && utid.length() > 0 && utidChecksum != null && utidChecksum.length() > 0) {
            params.append("&utid=").append(utid).append("&utidchecksum=")
                  .append(utidChecksum);
        }
        params.append("&device_name=").append(PhoneInfo.brand)
              .append("&os=").append(PhoneInfo.model)
              .append("&os_version=").append(PhoneInfo.osVersion)
              .append("&soft_name=").append(NoticeConfig.DEFAULT_VALUE)
              .append("&soft_version=").append(NoticeConfig.noticeTitle)
              .append(PhoneInfo.buildQueryParams())
              .append("&sig=").append(sig)
              .append("&testflag=").append(NoticeConfig.noticeShown ? "0" : "1");

        final String phoneNum = PhoneHolder.getPhoneNum();
        final boolean isTelephone = LoginUtil.isMobileNumber(phoneNum);
        params.append("&yk_flag=").append(isTelephone ? 0 : 1);
        if (isTelephone) {
            AccountKey skey = LoginStore.getLastAccount();
            if (skey != null) {
                params.append("&custid=").append(skey.accountNo);
            }
        }
        params.append("&reqversion=1.0");
        params.append("&phone_num=");
        params.append(phoneNum);
        params.append("&pushid=");
        // A null pushId is sent as an empty value rather than left out.
        params.append(pushId != null ? pushId : "");
        return params.toString();
    }

    /**
     * Same query as the last login with only tc_sfuncno changed from 1 to 20, so it relies on
     * loginParams already being set.
     */
    private String buildSimpleLoginParams() {
        return UrlParams.replaceParam(loginParams, "tc_sfuncno", "20");
    }

    @Override
    public final void onError(String funcName, ErrorKind reason) {
        // A failed "login" is retried as SimpleLogin; if SimpleLogin also fails, funcName no
        // longer matches and the listener gets the net error.
        if (funcName.equals("login")) {
            PostRequest.request("SimpleLogin", buildSimpleLoginParams(), this);
        } else {
            listener.onNetError(reason);
        }
    }

    @Override
    public final void onData(String funcName, RecordTable[] results) {
        // Without a listener, the reply is dropped.
        if (listener == null) {
            return;
        }
        RecordTable result;
        // A null or empty results array throws here and is reported as a parse error.
        try {
            result = results[0];
        } catch (Exception e) {
            listener.onParseError("结果解析错误");
            return;
        }

        if (result.isError()) {
            final String errcode = result.getString("errcode");
            // 1012 starts a utid fetch whose callbacks resend the login; 999 forces a logout with
            // the server's first string; other errors on "login" fall back to SimpleLogin, and on
            // any other request they reach the listener as a parse error.
            if (errcode != null && errcode.equals("1012")) {
                utidFetcher.fetchUtid();
            } else if (errcode != null && errcode.equals("999")) {
                listener.onForceLogout(result.getFirstString());
            } else {
                if (funcName.equals("login")) {
                    PostRequest.request("SimpleLogin", buildSimpleLoginParams(), this);
                } else {
                    listener.onParseError(result.getFirstString());
                }
            }
            return;
        }

        // 更新utid
        UtidStore.storeUtid(result.getString("utid"), result.getString("utidchecksum"));

        // 结果通知
        LoginConfig info = new LoginConfig();
        // Each LoginConfig field takes the response column named here, e.g. utid holds server_time
        // and phoneNum holds refresh_flag.
        info.utid = result.getString("server_time");
        info.utidChecksum = result.getString("refresh_interval");
        info.phoneNum = result.getString("refresh_flag");
        info.registTime = result.getString("soft_version");
        info.serverTime = result.getString("upgrade_info");
        if (info.serverTime != null && info.serverTime.length() > 0) {
            // Turns escaped line breaks into real ones. The double-backslash form goes first,
            // because otherwise its tail would match "\n" and leave a stray backslash; a\\nb
            // becomes a, newline, b.
            info.serverTime = info.serverTime.replace("\\\\n", "\n");
            info.serverTime = info.serverTime.replace("\\n", "\n");
        }
        info.accountName = result.getString("url");
        info.accountId = result.getString("station_info_bugupload");
        String checkVirtual = result.getString("check_virtual");
        // enabled is true only for the exact value "1"; null or any other value gives false.
        info.enabled = checkVirtual != null && checkVirtual.equals("1");

        //服务器地址更新
        String httpServer = result.getString("station_info");
        String httpsServer = result.getString("station_info_jy");
        String httpsPushServer = result.getString("station_info_push");
        // Empty address fields leave the current list in that slot unchanged.
        if (httpServer.length() > 0) {
            CachedNetSource.instance.applyAddressList(0, httpServer);
        }
        if (httpsServer.length() > 0) {
            CachedNetSource.instance.applyAddressList(1, httpsServer);
        }
        if (httpsPushServer.length() > 0) {
            CachedNetSource.instance.applyAddressList(2, httpsPushServer);
        }

        // 游戏菜单更新
        String gamemenuUrl = result.getString("gamemenu");
        if (gamemenuUrl.length() > 0) {
            PrefStore.putString(PrefKey.HOME_ANSWER_KING_URL, gamemenuUrl);
        }
        String triRegInfo = result.getString("triparttite_reg");
        if (triRegInfo.length() > 0) {
            LegacyPrefs.putString("pref_model", "devicemodel_trireg", triRegInfo);
        }
        listener.onLoginSuccess(info);
    }

    /**
     * Both net-error callbacks pass the reason to the listener unchanged.
     */
    @Override
    public final void onNetError(ErrorKind reason) {
        listener.onNetError(reason);
    }

    /**
     * Resends the login with utid and utidchecksum replaced by empty values, keeping every other
     * parameter of loginParams.
     */
    @Override
    public final void onFailure(String funcName) {
        LoginRequest.request("login",
                UrlParams.replaceParam(UrlParams.replaceParam(loginParams, "utid", ""), "utidchecksum", ""),
                this);
    }

    /**
     * Resends the last login with the received utid and checksum in place of the old ones.
     */
    @Override
    public final void onUtidReceived(String utid, String utidChecksum) {
        LoginRequest.request("login",
                UrlParams.replaceParam(UrlParams.replaceParam(loginParams, "utid", utid), "utidchecksum", utidChecksum),
                this);
    }

    @Override
    public final void onNetError10(ErrorKind reason) {
        listener.onNetError(reason);
    }

    /**
     * Rebuilds the login without any utid: empty strings make buildLoginParams leave out both utid
     * parameters.
     */
    @Override
    public final void onFailed() {
        this.loginParams = buildLoginParams("", "", sig, pushId);
        LoginRequest.request("login", loginParams, this);
    }

    /**
     * Uses the utid currently in UtidStore with the checksum just received, and keeps the rebuilt
     * query in loginParams for later retries.
     */
    @Override
    public final void onUtidReceived(String utidChecksum) {
        this.loginParams = buildLoginParams(UtidStore.getUtid(), utidChecksum, sig, pushId);
        LoginRequest.request("login", loginParams, this);
    }
}
