/*
 * Turns the listener events of three agreement query objects into calls on one TradeCallback, so a
 * screen implements a single interface. Each query is built with this relay as its listener. The
 * only call it makes on its own is query, which starts the open-status query. The callback must be
 * set through the constructor before any event arrives, because every handler calls it without a
 * null check.
 */
package cn.com.ralvilix.trade.business;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.NoticeRequestBase;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.agreement.OpenStatusCancelPresenter;
import cn.com.ralvilix.model.trade.agreement.OpenStatusQuery;
import cn.com.ralvilix.model.trade.agreement.StRiskTipQuery;
import cn.com.ralvilix.model.trade.agreement.TradeRecord;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class TradeCallbackRelay implements OpenStatusCancelPresenter.OpenStatusCancelPresenterListener, OpenStatusQuery.OpenStatusQueryListener,  NoticeRequestBase.NoticeListener{

    private TradeCallback callback;
    /**
     * All three queries are created during field initialisation, before the constructor body runs,
     * so they hold this relay even though callback is not set yet.
     */
    private OpenStatusQuery accountQuery = new OpenStatusQuery(this);
    StRiskTipQuery holdingQuery = new StRiskTipQuery(this);
    OpenStatusCancelPresenter statusQuery = new OpenStatusCancelPresenter(this);

    public TradeCallbackRelay(TradeCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts only the open-status query. The other two are reached through their package-private
     * fields.
     */
    public void query(AccountInfo accountInfo) {
        accountQuery.queryOpenStatus(accountInfo);
    }

    @Override
    public void onErrorKind(ErrorKind errorKind) {
        callback.onQueryFailed(errorKind);
    }

    @Override
    public void showAlert(String message) {
        callback.showAlert(message);
    }

    @Override
    public void onRecords(ArrayList<TradeRecord> recordList, String style) {
        callback.showRecords(recordList, style);
    }

    /**
     * Some names change on the way through: a network error here becomes onCheckFailed, and
     * showNetAlert below becomes onCommitFailed.
     */
    @Override
    public void onNetError(ErrorKind errorKind) {
        callback.onCheckFailed(errorKind);
    }

    @Override
    public void onError(String error) {
        callback.showConfirm(error);
    }

    /**
     * Reads title and content off the notice, so a null notice throws here.
     */
    @Override
    public void onNotice(TradeNotice notices) {
        callback.showMessage(notices.title, notices.content);
    }

    @Override
    public void showNetAlert(ErrorKind errorKind) {
        callback.onCommitFailed(errorKind);
    }

    @Override
    public void onErrorText(String error) {
        callback.showError(error);
    }

    @Override
    public void showConfirmMessage(String msg) {
        callback.showToast(msg);
    }
}
