/*
 * Wraps one PositionCallbacks.Callback in a final, package-visible field.
 */
package cn.com.ralvilix.trade.rzrq;

public final class CallbackHolder {
    final PositionCallbacks.Callback callback;

    public CallbackHolder(PositionCallbacks.Callback callback) {
        this.callback = callback;
    }
}
