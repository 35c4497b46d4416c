/*
 * Runnable that, when run, delivers its stored message to the handler's callback as a
 * customer-info error through onCustInfoError.
 */
package cn.com.ralvilix.model.trade.customer;

public final class CustInfoErrorTask implements Runnable {
    final CustInfoHandler handler;
    final String message;
    public CustInfoErrorTask(CustInfoHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.callback.onCustInfoError(message);
    }
}
