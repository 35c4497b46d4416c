/*
 * Runnable that passes its stored message to the owning CybOrderHandler's callback.onError,
 * reading callback when it runs.
 */
package cn.com.ralvilix.model.trade.agreement;

public final class CybOrderErrorTask implements Runnable {
    final CybOrderHandler owner;
    final String message;

    public CybOrderErrorTask(CybOrderHandler owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.callback.onError(message);
    }
}
