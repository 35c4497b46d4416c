/*
 * Drives phone registration by handling replies to the verify-code request, the register request
 * and a fallback utid request, and reports outcomes through RegisterCallback. When a register
 * reply fails with errcode "1012", it asks for a new utid, stores it, writes it and its checksum
 * into baseParams and resends "Register", so one attempt can take two round trips. baseParams and
 * signature are read only during that retry and must be set before a "Register" reply arrives.
 * onRegisterResult gets 0 for success, 1 for a network error and 2 for an empty or error reply.
 */
package cn.com.ralvilix.softaccount.account;

import cn.com.ralvilix.model.config.LoginRequest;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.store.UrlParams;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 注册处理器
 * 获取手机验证码以及执行注册动作
 *
 */
public final class RegisterHandler implements ResponseCallback {
    private final RegisterCallback callback;
    /**
     * Query string of the register request; the utid fallback rewrites its utid and utidchecksum
     * values and sends it again.
     */
    public String baseParams;
    /**
     * Appended as the sig value of the utid request.
     */
    public String signature;

    public RegisterHandler(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String funcId, ErrorKind errorKind) {
        if (funcId.equals("GetVerifyCode")) {
            this.callback.onVerifyCodeSending();
            return;
        }
        if (funcId.equals("Register")) {
            this.callback.onRegisterResult(1, "", "");
            return;
        }
        if (funcId.equals("registerGetUtid")) {
            this.callback.onRegisterResult(1, null, null);
        }
    }

    @Override
    public final void onData(String funcId, RecordTable[] dataArr) {
        String utid;
        String utidChecksum;
        String registTime;
        // A null funcId would make the equals calls below throw, so such replies are dropped.
        if (funcId == null) {
            return;
        }
        if (funcId.equals("registerGetUtid")) {
            if (dataArr.length == 0) {
                this.callback.onRegisterResult(2, null, "结果解析错误");
                return;
            }
            RecordTable data = dataArr[0];
            if (data.isError()) {
                this.callback.onRegisterResult(2, null,
                        data.getFirstString());
                return;
            }
            utid = data.getString("utid");
            utidChecksum = data.getString("utidchecksum");
            // Stored before the retry so later requests can use the new utid.
            UtidStore.storeUtid(utid, utidChecksum);
            String paramStr = UrlParams.replaceParam(this.baseParams, "utid",
                    utid);
            paramStr = UrlParams.replaceParam(paramStr, "utidchecksum",
                    utidChecksum);
            // The same handler is passed, so this second register reply comes back through the
            // "Register" branch below.
            CommandSender.send("Register", paramStr, this);
            return;
        }
        if (funcId.equals("GetVerifyCode")) {
            if (dataArr.length == 0) {
                this.callback.onVerifyCodeFailed("结果解析错误");
                return;
            }
            RecordTable data = dataArr[0];
            if (data.isError()) {
                this.callback.onVerifyCodeFailed(data.getFirstString());
                return;
            }
            utid = data.getString("utid");
            utidChecksum = data.getString("utidchecksum");
            // An empty utid or checksum leaves the stored pair untouched, but the code is still
            // reported as received.
            if (utid.length() > 0 && utidChecksum.length() > 0) {
                UtidStore.storeUtid(utid, utidChecksum);
            }
            this.callback.onVerifyCodeReceived();
            return;
        }
        if (funcId.equals("Register")) {
            if (dataArr.length == 0) {
                this.callback.onRegisterResult(2, "", "结果解析错误");
                return;
            }
            RecordTable data = dataArr[0];
            if (data.isError()) {
                String errCode = data.getString("errcode");
                // Only errcode "1012" starts the utid fallback; any other or absent code is a
                // plain failure carrying the server's first message.
                if (errCode == null || !errCode.equals("1012")) {
                    this.callback.onRegisterResult(2, "",
                            data.getFirstString());
                    return;
                }
                String params = "tc_mfuncno=1300&tc_sfuncno=1&device_name="
                        + PhoneInfo.brand;
                params += "&os=" + PhoneInfo.model;
                params += "&os_version=" + PhoneInfo.osVersion;
                params += "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
                params += "&soft_version=" + NoticeConfig.noticeTitle;
                params += PhoneInfo.buildQueryParams();
                params += "&sig=" + this.signature;
                // testflag is "0" when NoticeConfig.noticeShown is true and "1" otherwise.
                final boolean testFlag = NoticeConfig.noticeShown ? true : false;
                params += "&testflag=" + (testFlag ? "0" : "1");
                params += "&yk_flag=1";
                params += "&reqversion=1.0";
                LoginRequest.request("registerGetUtid", params, this);
                return;
            }
            registTime = data.getString("regist_time");
            // Success passes the server's regist_time as the second argument and an empty error
            // text.
            this.callback.onRegisterResult(0, registTime, "");
        }
    }

    public interface RegisterCallback {
        void onVerifyCodeSending();

        void onVerifyCodeReceived();

        void onRegisterResult(int resultType, String registTime, String errMsg);

        void onVerifyCodeFailed(String errorMessage);
    }
}
