/*
 * Queries the account's agreement signing status and reports it as a PledgeContractInfo.
 * querySignStatus first checks the credential; if it is unusable, it reports the error at once and
 * returns false. Otherwise it sends function 1900, sub-function 1, under a tag from RequestTagger
 * and returns true. Both reply callbacks drop any response whose tag is not the latest one issued,
 * so only the newest of several overlapping queries reaches the listener.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 签署情况查询
 */

public final class SignStatusCallback implements ResponseCallback {
    private SignStatusListener listener;

    // 给请求加标记，只处理最新一次请求的返回
    private RequestTagger router;

    public interface SignStatusListener {
        void onStatus(PledgeContractInfo contract);
        void onNetError(ErrorKind errorKind);

        void onError(String error);
    }

    public SignStatusCallback(final SignStatusListener listener) {
        this.listener = listener;
        router = new RequestTagger();
    }

    public final boolean querySignStatus(final AccountInfo account) {
        // 检查登录信息
        final String loginError = LoginUtil.checkLoginInfo(account == null ? "" : account.comUrl);
        // Unlike the balance query, the error reaches the listener synchronously, before this
        // method returns false.
        if (loginError != null && loginError.length() > 0) {
            if (listener != null) {
                listener.onError(loginError);
            }
            return false;
        }

        final StringBuilder builder = new StringBuilder();

        builder.append("tc_mfuncno=1900&tc_sfuncno=1");
        builder.append("&");
        builder.append(account.comUrl);

        final String r = builder.toString();
        // withSequence builds a tag from the base name "xyysignstatus". Each query takes a fresh
        // tag, so replies to earlier queries fail isLatestTag in both onError and onData.
        OtcRequests.request(router.withSequence("xyysignstatus"), r, this);

        return true;
    }

    @Override
    public final void onError(final String requestTag, final ErrorKind errorKind) {
        // 有新请求返回的旧请求直接忽略
        if (!router.isLatestTag(requestTag))
            return;

        if (listener != null) listener.onNetError(errorKind);
    }

    @Override
    public final void onData(final String requestTag, final RecordTable[] otcData) {
        if (!router.isLatestTag(requestTag))
            return;

        if (listener == null) return;

        // A reply with no tables is reported with the parse-error message.
        if (otcData.length == 0) {
            listener.onError("结果解析错误");
            return;
        }

        final RecordTable rt = otcData[0];

        if (rt.isError()) {
            listener.onError(rt.getFirstString());
            return;
        }

        // 没有数据
        if (rt.rowCount == 0) {
            // A valid table with no rows is reported as a permission problem, with a fixed
            // message, not as a blank status.
            listener.onError("您的鑫易雨权限不正确，请咨询开户营业部。");
            return;
        }

        // Only the first row is read, and each field of the contract info takes the column named
        // on its line.
        rt.moveFirst();
        final PledgeContractInfo info = new PledgeContractInfo();
        info.status = rt.getString("status"); // 签署状态
        info.contractNo = rt.getString("~status");
        info.contractName = rt.getString("tips");
        info.startDate = rt.getString("businame");
        info.endDate = rt.getString("buttontext");

        listener.onStatus(info);
    }
}
