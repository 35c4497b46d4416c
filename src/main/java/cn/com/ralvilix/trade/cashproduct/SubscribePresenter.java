package cn.com.ralvilix.trade.cashproduct;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.cash.CashProductBriefHandler;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

/**
 * Forwards CashProductBriefHandler results to the view and keeps a state number.
 */
public final class SubscribePresenter implements CashProductBriefHandler.CashProductBriefCallback {

    final CashProductBriefHandler model;
    private final CashProductCallbacks.QueryCallback callbacks;
    LoginType service;
    int state;
    boolean dataLoaded;

    public SubscribePresenter(CashProductCallbacks.QueryCallback callbacks, LoginType loginType) {
        this.callbacks = callbacks;
        model = new CashProductBriefHandler(this);
        service = loginType;
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        // A network error sets state to 0. Any server reply, including a failure or a risk
        // warning, sets it to 2. dataLoaded is set only by records and is never cleared here.
        state = 0;
        callbacks.showNetError(errorKind);
    }

    @Override
    public final void onRiskError(String msg) {
        state = 2;
        callbacks.showWarning(msg);
    }

    @Override
    public final void onFail(String msg) {
        state = 2;
        callbacks.showMessage(msg);
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> records) {
        state = 2;
        dataLoaded = true;
        callbacks.showRecords(records);
    }
}
