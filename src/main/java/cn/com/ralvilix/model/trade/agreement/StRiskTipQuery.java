/*
 * Builds a 1400-210 request with market, righttype and securight=4 from the account's login string
 * and sends it under "queryStRiskTip". Every reply, whatever its key, goes to
 * NoticeRequestBase.parseNotice. A failed login check is reported to listener.onError 500 ms
 * later, through a Handler bound to the calling thread's Looper.
 */
package cn.com.ralvilix.model.trade.agreement;

import android.os.Handler;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.NoticeRequestBase;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * 风险警示股票状态查询
 */
public final class StRiskTipQuery extends NoticeRequestBase {
    /**
     * 构造，设置监听
     * @param listener 设置监听
     */
    public StRiskTipQuery(NoticeListener listener) {
        super(listener);
    }

    /**
     * 查询风险警示股票状态
     * @param accountInfo 账户信息
     * @param market 市场
     * @param rightType 权限类型
     */
    public final void queryNotice(AccountInfo accountInfo, String market, String rightType) {
        String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        final String message = LoginUtil.checkLoginInfo(loginInfo);
        if (message != null && message.length() > 0) {
            // new Handler() needs a Looper on the calling thread, so queryNotice must be called on
            // a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message);
                }
            }, 500);
            return;
        }
        // For example, market "1" and rightType "R" give
        // "tc_mfuncno=1400&tc_sfuncno=210&<comUrl>&market=1&righttype=R&securight=4".
        String command = "tc_mfuncno=1400&tc_sfuncno=210&" + loginInfo
                + "&market=" + market
                + "&righttype=" + rightType
                + "&securight=4";
        EnoRequests.requestUncachedLegacy("queryStRiskTip", command, this);
    }

    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        parseNotice(result,err);
    }
}
