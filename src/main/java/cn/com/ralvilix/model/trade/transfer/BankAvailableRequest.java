/*
 * Asks the server for a bank availability result and returns its serial number. queryBankAvailable
 * first checks the login info. It then picks a function code by login type and builds a query
 * string with the fund id, currency, bank code and any non-empty passwords. It sends this under
 * the name "bankAvailable" with this object as the result callback. onResult routes the reply to
 * one of the three BankAvailableCallback methods: a network error, a parse or server error
 * message, or the "sno" field on success.
 */
package cn.com.ralvilix.model.trade.transfer;

import android.os.Handler;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class BankAvailableRequest implements ResultCallback {
    public interface BankAvailableCallback {
        void onBankAvailableSno(String sno);
        void onBankAvailableNetError(ErrorKind err);
        void onBankAvailableError(String err);
    }

    /**
     * Receiver of every outcome, set once by the constructor; onResult reports nothing when it is
     * null.
     */
    BankAvailableCallback listener;

    public BankAvailableRequest(BankAvailableCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns without any callback when loginInfo is null or its login type is neither common nor
     * credit. mbzz is appended only when fundPwd or bankPwd is non-empty.
     */
    public final void queryBankAvailable(String fundId, String moneyType, String bankCode, String fundPwd, String bankPwd, final AccountInfo loginInfo, String mbzz) {
        if (loginInfo == null) {
            return;
        }

        final String loginError = LoginUtil.checkLoginInfo(loginInfo.comUrl);
        if (loginError != null && loginError.length() > 0) {
            // The login error reaches the listener 500 ms later through a Handler on the calling
            // thread's looper, not from inside queryBankAvailable.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listener.onBankAvailableError(loginError);
                }
            }, 500);
            return;
        }

        StringBuilder params = new StringBuilder();
        switch (loginInfo.loginType) {
            case LOGIN_TYPE_COMMON:
                params.append("tc_mfuncno=1400&tc_sfuncno=116");
                break;
            case LOGIN_TYPE_CREDIT:
                params.append("tc_mfuncno=1400&tc_sfuncno=532");
                break;
            default:
                return;//未知登录类型，不发送请求
        }

        // fundId is written into comUrl's fundid parameter through UrlParams.replaceParam, and the
        // result forms the session part of the query.
        String url = UrlParams.replaceParam(loginInfo.comUrl, "fundid", fundId);
        params.append("&");
        params.append(url);
        params.append("&moneytype=");
        params.append(moneyType);
        params.append("&bankcode=");
        params.append(bankCode);
        boolean havePwd = false;
        if (fundPwd != null && fundPwd.length() > 0) {
            params.append("&fundpwd=");
            params.append(fundPwd);
            havePwd = true;
        }
        if (bankPwd != null && bankPwd.length() > 0) {
            params.append("&bankpwd=");
            params.append(bankPwd);
            havePwd = true;
        }
        if (havePwd) {
            params.append("&mbzz=");
            params.append(mbzz);
        }

        EnoRequests.requestUncachedLegacy("bankAvailable", params.toString(), this);
    }

    @Override
    public void onResult(String apiName, byte[] data, ErrorKind err) {
        // Prefix match, so any api name starting with bankAvailable is handled here. The checks
        // run in order: network error, then unparsable data, then a server error record, and only
        // then is the sno field read.
        if (apiName.startsWith("bankAvailable")) {
            if (listener != null) {
                if (err != null) {
                    listener.onBankAvailableNetError(err);
                    return;
                }

                RecordTable result;
                try {
                    result = new RecordTable(data);
                } catch (Exception e) {
                    listener.onBankAvailableError("结果解析错误");
                    return;
                }

                if (result.isError()) {
                    listener.onBankAvailableError(result.getFirstString());
                    return;
                }

                listener.onBankAvailableSno(result.getString("sno"));
            }
        }
    }

}
