/*
 * Queries transferable positions for the session's account and relays each
 * TransferablePositionRequest reply to a MarginStatusCallbacks.Listener. checkAndQuery() must pass
 * the account and login checks before a request goes out. Replies then arrive through the four
 * listener methods, and each one maps to a single listener call.
 */
package cn.com.ralvilix.trade.rzrq;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.credit.TransferablePositionRequest;

import java.util.ArrayList;

public final class RzrqQueryPresenter implements TransferablePositionRequest.TransferablePositionListener {

    private final MarginStatusCallbacks.Listener listener;
    private final LoginType loginSession;
    private final TransferablePositionRequest query;

    public RzrqQueryPresenter(MarginStatusCallbacks.Listener listener, LoginType loginSession) {
        this.listener = listener;
        this.loginSession = loginSession;
        query = new TransferablePositionRequest(this);
    }

    public final boolean checkAndQuery() {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginSession);
        // With no account this returns false and no callback is made.
        if (accountInfo == null) return false;

        String msg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (msg != null && msg.length() > 0) {
            // The login check message goes through onError, so the listener shows it like a server
            // message.
            onError(msg);
            return false;
        }
        // The whole AccountInfo is passed here, not just comUrl as in the other presenters.
        query.queryTransferable(accountInfo);
        return true;
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        listener.showNetError(errorKind);
    }

    @Override
    public final void onError(String msg) {
        listener.showMessage(msg);
    }

    @Override
    public final void onPositions(ArrayList<StockPosition> positions) {
        listener.showData(positions);
    }

    /**
     * Error code 5001 maps to onFinished rather than to a message.
     */
    @Override
    public final void onErrorCode5001() {
        listener.onFinished();
    }
}
