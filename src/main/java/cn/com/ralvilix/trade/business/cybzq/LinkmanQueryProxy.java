/*
 * Runs account, code and name queries through one ChinextStatusQuery and passes each of its
 * results to a LinkmanQueryCallback. The three query methods only delegate to the model. Each
 * ChinextQueryCallback method here forwards its arguments unchanged to one callback method under a
 * different name. Every forward uses the callback without a null check, so the constructor must
 * receive a non-null callback.
 */
package cn.com.ralvilix.trade.business.cybzq;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.model.trade.agreement.ChinextStatusQuery;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class LinkmanQueryProxy implements ChinextStatusQuery.ChinextQueryCallback {
    /**
     * The model is created with this proxy as its callback, so every result it reports arrives at
     * the overrides below.
     */
    ChinextStatusQuery queryModel = new ChinextStatusQuery(this);
    private LinkmanQueryCallback callback;

    public LinkmanQueryProxy(LinkmanQueryCallback callback) {
        this.callback = callback;
    }

    public final void queryAccount(AccountInfo account) {
        queryModel.queryStatus(account);
    }

    public final void queryByCode(AccountInfo account, String code) {
        queryModel.queryCondition(account, code);
    }

    public final void queryByName(AccountInfo account, String name) {
        queryModel.queryInformation(account, name);
    }

    @Override
    public final void onStatusError(String message) {
        callback.onMessage(message);
    }

    @Override
    public final void onStatusNetError(ErrorKind errorKind) {
        callback.onResponseReceived(errorKind);
    }

    @Override
    public final void onStatusList(ArrayList<OrderForm> list, String message) {
        // The list response's message is passed in the orderNo parameter of onListLoaded.
        callback.onListLoaded(list, message);
    }

    @Override
    public final void onConditionError(String message) {
        callback.onWarning(message);
    }

    @Override
    public final void onConditionNetError(ErrorKind errorKind) {
        callback.onQueryResult(errorKind);
    }

    @Override
    public final void onSignStatus(String key, String value) {
        callback.onSecondaryMessage(key, value);
    }

    @Override
    public final void onZdStatusError(String message) {
        callback.onInfo(message);
    }

    @Override
    public final void onZdStatusNetError(ErrorKind errorKind) {
        callback.onOrderResult(errorKind);
    }

    @Override
    public final void onSerialNo(String serialNo) {
        // A serial number arrives as a notice, and onNoSerialNo maps to onFinish.
        callback.onNotice(serialNo);
    }

    @Override
    public final void onCodeExpired() {
        callback.onStatusQueryFailed();
    }

    @Override
    public final void onInfoError(String message) {
        callback.onAlert(message);
    }

    @Override
    public final void onInfoNetError(ErrorKind errorKind) {
        callback.onCancelResult(errorKind);
    }

    @Override
    public final void onInformation(TradeNotice information, String zdcj, String zdcl) {
        // The two extra strings pass through unchanged after the TradeNotice.
        callback.onSubmitted( information, zdcj, zdcl );
    }

    @Override
    public final void onNoSerialNo() {
        callback.onFinish();
    }
}
