/*
 * Runnable holding a cancel handler and a failure message; running it passes the message to that
 * handler's callback onFail.
 */
package cn.com.ralvilix.model.trade.cash;

public final class CancelOrderFailTask implements Runnable {
    final CancelOrderHandler handler;
    final String message;

    public CancelOrderFailTask(CancelOrderHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onFail(message);
    }
}
