package cn.com.ralvilix.trade;

import cn.com.ralvilix.model.account.LoginType;

/**
 * Common base for trade presenters.
 */
public abstract class BaseTradePresenter implements TradeCallbacks.TradeViewCallback {

    protected final TradeContract.TradeView view;
    protected final LoginType loginType;
    protected final int direction;
    protected final boolean creditMode;

    protected boolean queryPending;
    protected String orderCode;

    public BaseTradePresenter(TradeContract.TradeView view, LoginType loginType, int direction, boolean creditMode) {
        this.view = view;
        this.loginType = loginType;
        this.direction = direction;
        this.creditMode = creditMode;
    }

    @Override
    public void onRequestError() {
    }

    /**
     * Uses orderCode as the subtitle; it stays null in this class unless a subclass assigns it.
     */
    @Override
    public void onRefreshStart() {
        view.onSubtitleUpdate(orderCode);
    }

    @Override
    public void onRefreshEnd() {
    }

    @Override
    public final int getRequestCode() {
        return 0x06;
    }

    public final void showError(String message) {
        view.onHintUpdate(message);
    }

    public final void onNetError(com.talvirex.net.ErrorKind error) {
        view.onNetworkResponse(error);
    }

    /**
     * The order went in: clears queryPending before the view shows its number, so handlers that
     * check the flag send no further amount queries until it is set again.
     */
    public final void onOrderSubmitted(String orderNo) {
        queryPending = false;
        view.onMessageUpdate(orderNo);
    }
}
