/*
 * Runnable that, when run, reports its stored message to the handler's callback as an open-account
 * failure through onOpenAccountError.
 */
package cn.com.ralvilix.model.trade.customer;

public final class CustInfoOpenErrorTask implements Runnable {
    final CustInfoHandler handler;
    final String message;
    public CustInfoOpenErrorTask(CustInfoHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onOpenAccountError(message);
    }
}
