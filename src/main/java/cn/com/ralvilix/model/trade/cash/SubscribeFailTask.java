/*
 * Runnable that, when run, hands its stored message to the subscribe handler's callback onFail.
 */
package cn.com.ralvilix.model.trade.cash;

public final class SubscribeFailTask implements Runnable {
    final SubscribeHandler handler;
    final String message;

    public SubscribeFailTask(SubscribeHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onFail(message);
    }
}
