/*
 * Queries (1400-1603) and sets (1400-1605) the freeze state of an account's fund ids, and reports
 * the results to the listener. Both requests go out through EnoRequests.requestUncachedLegacy
 * under fixed keys, and a single onResult handles them. It first handles network, parse and server
 * errors the same way for every key, then dispatches on the key. A query yields a list of
 * FreezeItem, a set yields the server's "retmsg" text, and a "freeze_tip" reply yields a freeze
 * flag with a title and content. No tagging is used, so every reply under a known key is
 * delivered, even when requests overlap.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;

/**
 * 资金冻结/解冻
 */
public final class FreezePresenter implements ResultCallback {
    //接口
    public interface FreezePresenterListener {
        // 资金冻结状态
        void onFreezeItems(List<FreezeItem> data);
        //设置回调
        void onSetMessage(String msg);
        //错误信息
        void onErrorText(String text);
        //请求出错
        void onRequestFailed();
        //冻结&解冻提示信息
        void onFreezeTip(boolean freeze, String title, String content);
    }
    /**
     * May be null. onResult then drops every reply, and the request methods skip reporting the
     * login error.
     */
    public FreezePresenterListener listener;

    /**
     * 构造
     * @param listener 回调接口
     */
    public FreezePresenter(FreezePresenterListener listener) {
        this.listener = listener;
    }

    /**
     * 查询冻结状态
     * @param accountInfo 账户信息
     * @return 是否已发出请求
     */
    public final boolean queryFreeze(AccountInfo accountInfo) {
        // A null account becomes an empty string for the login check. accountInfo.comUrl is read
        // below only after the check returned a null or empty message.
        String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        final String message = LoginUtil.checkLoginInfo(loginInfo);
        if (message != null && message.length() > 0) {
            if (listener != null) {
                listener.onErrorText(message);
            }
            return false;
        }
        // Returns true only when the request was actually sent.
        String command = "tc_mfuncno=1400&tc_sfuncno=1603&" + accountInfo.comUrl;
        EnoRequests.requestUncachedLegacy("freeze_query", command, this);
        return true;
    }

    /**
     * 设置
     * @param accountInfo 账户信息
     * @param fundId 资金账号
     * @param freeze true-冻结 false-解冻
     */
    public final void setFreeze(AccountInfo accountInfo, String fundId, boolean freeze) {
        String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        final String message = LoginUtil.checkLoginInfo(loginInfo);
        if (message != null && message.length() > 0) {
            if (listener != null) {
                listener.onErrorText(message);
            }
            return;
        }
        // Swaps the fundid parameter in the login string for the chosen fund, so the set acts on
        // that fund rather than the account's default.
        loginInfo = UrlParams.replaceParam(accountInfo.comUrl, "fundid", fundId);
        // Freezing sends operation_type=0 and unfreezing sends 2. For example, setFreeze(acc,
        // "123", false) sends "tc_mfuncno=1400&tc_sfuncno=1605&<comUrl with
        // fundid=123>&operation_type=2".
        String command = "tc_mfuncno=1400&tc_sfuncno=1605"
                + "&" + loginInfo + "&operation_type=" + (freeze ? "0" : "2");
        EnoRequests.requestUncachedLegacy("freeze_set", command, this);
    }

    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        if (listener == null) {
            return;
        }
        // Every transport error becomes onRequestFailed, and the ErrorKind is not passed on.
        if (err != null) {
            listener.onRequestFailed();
            return;
        }
        RecordTable recv;
        try {
            recv = new RecordTable(result);
        } catch (Exception e) {
            listener.onErrorText("结果解析错误");
            return;
        }
        // A server error table stops handling for every key, before the switch below runs.
        if (recv.isError()) {
            listener.onErrorText(recv.getFirstString());
            return;
        }
        switch (key) {
            case "freeze_query": {
                List<FreezeItem> freezeItems = new ArrayList<>();
                if (!recv.isError()) {
                    recv.moveFirst();
                    while (!recv.isAfterLast()) {
                        FreezeItem item = new FreezeItem();
                        item.fundId = recv.getString("fundid");
                        // Only the status "1" marks a fund as frozen, and any other value means
                        // not frozen.
                        item.frozen = recv.getString("status").equals("1");
                        item.title = recv.getString("title");
                        item.content = recv.getString("content");
                        item.showText = recv.getString("showtext");
                        // A missing "showtext" becomes "", so listeners get a non-null string.
                        if (item.showText == null) {
                            item.showText = "";
                        }
                        freezeItems.add(item);
                        recv.moveNext();
                    }
                }
                listener.onFreezeItems(freezeItems);
            }
            break;
            case "freeze_set": {
                String msg = recv.getString("retmsg");
                listener.onSetMessage(msg);
            }
            break;
            case "freeze_tip": {
                // A status of "1" is passed to onFreezeTip as freeze=true.
                boolean freeze_tip = recv.getString("status").equals("1");
                recv.getString("djje");

                listener.onFreezeTip(freeze_tip, recv.getString("title"), recv.getString("content"));
            }
            break;
        }
    }
}
