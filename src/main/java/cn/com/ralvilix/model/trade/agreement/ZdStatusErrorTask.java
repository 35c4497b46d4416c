/*
 * Runnable that passes its stored message to the owning ChinextStatusQuery's onZdStatusError,
 * reading the callback when it runs, not when it is created.
 */
package cn.com.ralvilix.model.trade.agreement;

public final class ZdStatusErrorTask implements Runnable {
    final ChinextStatusQuery owner;
    final String message;

    public ZdStatusErrorTask(ChinextStatusQuery owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.callback.onZdStatusError(message);
    }
}
