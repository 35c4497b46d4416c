/*
 * Builds a 1400-1027 agreement request from the account's login string and the agreement type,
 * sends it through EnoRequests under a sequence-tagged token, and reports the reply through the
 * listener. Both callbacks first ask the RequestTagger whether the key is the latest tag it
 * issued, so a reply to an older request that arrives after a newer one is dropped. On success,
 * every row of the first returned table becomes a TradeTip, and the whole list goes to onTips.
 * requestAgreement and onData call listener directly, so it has to be set before a request is
 * made.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;

/**
 * 协议签署状态查询
 */
public final class CybzqStatusHelper implements ResponseCallback {
    //协议签署Listener
    public interface CybzqStatusHelperListener {
        //错误kind
        void onErrorKind(ErrorKind errorKind);
        //错误信息
        void onErrorText(String text);
        //提示列表
        void onTips(ArrayList<TradeTip> tips);
    }
    //回调接口
    public CybzqStatusHelperListener listener;
    /**
     * Hands out the sequence-numbered tokens for requests. Both callbacks also use it to check
     * whether a reply belongs to the most recent request.
     */
    private RequestTagger tagger;

    /**
     * 构造
     */
    public CybzqStatusHelper () {
        tagger = new RequestTagger();
    }

    /**
     * 请求协议
     * @param accountInfo 账户信息
     * @param custAgmtType 协议类型 0e 或 0A
     * @return 是否已发出请求
     */
    public final boolean requestAgreement (AccountInfo accountInfo, String custAgmtType) {
        // A null account becomes an empty string, so the login check rules on it instead of a
        // NullPointerException. The request only goes on when the check returns a null or empty
        // message.
        final String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        String message = LoginUtil.checkLoginInfo(loginInfo);
        if (message != null && message.length() > 0) {
            listener.onErrorText(message);
            return false;
        }
        String command = "tc_mfuncno=1400&tc_sfuncno=1027&" + accountInfo.comUrl;
        // Maps the agreement type to the board parameter. For example, requestAgreement(acc, "0e")
        // builds "tc_mfuncno=1400&tc_sfuncno=1027&<comUrl>&stkbd=10&cust_agmt_type=0e", and "0A"
        // gives stkbd=00. Any other type is reported and returns false. A null type throws
        // NullPointerException from the String switch.
        switch (custAgmtType) {
            case "0e":{
                command += "&stkbd=10";
            }
            break;
            case "0A":{
                command += "&stkbd=00";
            }
            break;
            default: {
                listener.onErrorText("协议类型错误");
                return false;
            }
        }
        command += "&cust_agmt_type=" + custAgmtType;
        // Each call gets a new token, which makes every earlier token stale for isLatestTag.
        final String token = tagger.withSequence("factor3inspect");
        EnoRequests.requestUncached(token, command, this);
        return true;
    }

    @Override
    public final void onError(final String key, final ErrorKind errorKind) {
        // Failures of superseded requests are ignored. Only the latest request's error kind
        // reaches the listener.
        if (!tagger.isLatestTag(key)) {
            return;
        }
        if (listener != null) {
            listener.onErrorKind(errorKind);
        }
    }

    @Override
    public final void onData(final String key, final RecordTable[] dataset) {
        if (!tagger.isLatestTag(key)) {
            return;
        }
        // An empty dataset has no table to read, so it is reported as a parse error.
        if (dataset.length == 0) {
            listener.onErrorText("结果解析错误");
            return;
        }
        RecordTable first = dataset[0];
        if (first.isError()) {
            listener.onErrorText(first.getFirstString());
            return;
        }
        ArrayList<TradeTip> data = new ArrayList<>();
        // Walks every row of the first table only, and any later tables are ignored. Columns map
        // as webaddr to webAddress, ans to answer and req to request.
        first.moveFirst();
        while (!first.isAfterLast()) {
            TradeTip tip = new TradeTip();
            tip.type = first.getString("type");
            tip.title = first.getString("title");
            tip.content = first.getString("content");
            tip.webAddress = first.getString("webaddr");
            tip.answer = first.getString("ans");
            tip.request = first.getString("req");
            data.add(tip);
            first.moveNext();
        }
        listener.onTips(data);
    }

}
