/*
 * Builds and sends the transfer list query for common or credit logins, optionally narrowed by
 * sno. The reply goes back to this object, a LegacyRequest, under the name "yztranslist". Unlike
 * the bank requests, errors here reach callback.onFail at once, not after a delay.
 */
package cn.com.ralvilix.model.trade.transfer;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

/**
 *  查询转账列表
 */

public final class TransListQuery extends LegacyRequest {

    public TransListQuery(OrderListener callback) {
        super(callback);
    }

    /**
     * A null loginInfo and an unknown login type both report the same no-login message; sno is
     * added only when it is non-empty.
     */
    public final void queryTransList(final AccountInfo loginInfo, String sno) {
        if (loginInfo == null) {
            callback.onFail("没有登录信息");
            return;
        }
        final String error = LoginUtil.checkLoginInfo(loginInfo.comUrl);
        if (error != null && error.length() > 0) {
            callback.onFail(error);
            return;
        }

        StringBuilder sb = new StringBuilder();
        switch (loginInfo.loginType) {
            case LOGIN_TYPE_COMMON:
                sb.append("tc_mfuncno=1400&tc_sfuncno=22");

                break;
            case LOGIN_TYPE_CREDIT:
                sb.append("tc_mfuncno=1400&tc_sfuncno=531");

                break;
            default:
                callback.onFail("没有登录信息");
                return;
        }
        sb.append("&");
        // comUrl is appended unchanged after the function codes, so it must already be in
        // query-string form.
        sb.append(loginInfo.comUrl);
        if (sno!=null && sno.length()>0){
            sb.append("&sno=");
            sb.append(sno);
        }
        EnoRequests.requestUncachedLegacy("yztranslist", sb.toString(), this);
    }
}
