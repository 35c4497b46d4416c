/*
 * Starts a contract application for the session's account and relays each result from that request
 * to an optional RzrqPresenterListener. getSessionError starts the request. It first checks that
 * an account is stored for the session and that its login info passes LoginUtil. If either check
 * fails, it returns a message and sends nothing. Every ContractRequest callback below forwards to
 * one listener method when a listener is set, and does nothing otherwise. Failures and errors both
 * surface as onMessage, apply failures as onAlert, and contract tips as onDialog.
 */
package cn.com.ralvilix.trade.rzrq;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.ContractRequest;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public final class RzrqPresenter implements ContractRequest.ContractListener {

    public interface RzrqPresenterListener {
        void onDataLoaded(List<EnumMap<TradeField, Object>> data);
        void onNetError(ErrorKind kind);
        void onMessage(String message);
        void onAlert(String message);
        void onDialog(String title, String content);
    }

    /**
     * The request is built with this presenter as its listener, so its outcomes come back through
     * the overrides below.
     */
    ContractRequest request = new ContractRequest(this);
    private RzrqPresenterListener listener;
    LoginType session;

    public RzrqPresenter(RzrqPresenterListener listener, LoginType session) {
        this.listener = listener;
        this.session = session;
    }

    /**
     * Returns a message for the user, or null once the request has been sent. A null account gives
     * the fixed re-login text, and a non-empty string from checkLoginInfo is returned unchanged. A
     * null or empty string from checkLoginInfo counts as valid login info.
     */
    public final String getSessionError() {
        AccountInfo myAccount = AccountManager.getLegacyPage(session);
        if (myAccount == null) {
            return "获取登录信息错误，请退出软件后重新登录。";
        } else {
            String error = LoginUtil.checkLoginInfo(myAccount.comUrl);
            if (error != null && error.length() > 0) {
                return error;
            } else {
                // The request is only sent after both checks pass.
                request.applyContract(myAccount.comUrl);
                return null;
            }
        }
    }

    /**
     * Plain failures and onError both reach the listener as onMessage, so the listener cannot tell
     * them apart.
     */
    @Override
    public final void onFail(String message) {
        if (this.listener != null) {
            this.listener.onMessage(message);
        }
    }

    @Override
    public final void onResponse(ErrorKind kind) {
        if (this.listener != null) {
            this.listener.onNetError(kind);
        }
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> data) {
        if (this.listener != null) {
            this.listener.onDataLoaded(data);
        }
    }

    /**
     * Apply failures are routed to onAlert rather than onMessage.
     */
    @Override
    public final void onApplyFailed(String message) {
        if (this.listener != null) {
            this.listener.onAlert(message);
        }
    }

    @Override
    public final void onError(String message) {
        if (this.listener != null) {
            this.listener.onMessage(message);
        }
    }

    @Override
    public final void onContractTip(String title, String content) {
        if (this.listener != null) {
            this.listener.onDialog(title, content);
        }
    }
}
