/*
 * Sends CybOrderHandler's three results to an OrderResultListener. orderModel has package
 * visibility so callers in this package can pass it as a request's result handler. The listener
 * must be non-null, because each forward uses it directly.
 */
package cn.com.ralvilix.trade.business.cybzq;

import cn.com.ralvilix.model.trade.agreement.CybOrderHandler;

import com.talvirex.net.ErrorKind;

public final class OrderRequestBridge implements CybOrderHandler.CybOrderCallback {
    CybOrderHandler orderModel = new CybOrderHandler(this);
    private OrderResultListener listener;

    public OrderRequestBridge(OrderResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onNetFailure(ErrorKind errorKind) {
        listener.onResponse(errorKind);
    }

    @Override
    public final void onError(String message) {
        listener.onErrorMessage( message );
    }

    @Override
    public final void onMessage(String message) {
        listener.onConfirmPrompt( message );
    }
}
