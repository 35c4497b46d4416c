package cn.com.ralvilix.trade.cashproduct;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.cash.CashProductBriefHandler;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

/**
 * Forwards CashProductBriefHandler results to the view and keeps a query state number.
 */
public final class SubscribePresenter implements CashProductBriefHandler.CashProductBriefCallback {

    final CashProductBriefHandler model;
    private final CashProductCallbacks.QueryCallback callbacks;
    LoginType service;
    int queryState;
    boolean requested;

    public SubscribePresenter(CashProductCallbacks.QueryCallback callbacks, LoginType loginType) {
        this.callbacks = callbacks;
        model = new CashProductBriefHandler(this);
        service = loginType;
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        // A network error sets queryState to 0. Any server reply, including a failure or a risk
        // warning, sets it to 2. requested is set by records too and is never cleared here.
        queryState = 0;
        callbacks.showNetError(errorKind);
    }

    @Override
    public final void onRiskError(String msg) {
        queryState = 2;
        callbacks.showWarning(msg);
    }

    @Override
    public final void onFail(String msg) {
        queryState = 2;
        callbacks.showMessage(msg);
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> records) {
        queryState = 2;
        requested = true;
        callbacks.showRecords(records);
    }
}
