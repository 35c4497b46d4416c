/*
 * Callback run once an awaited screen reports a successful result.
 */
package cn.com.ralvilix.trade.business;

public interface ResultCallback {
    void onResultOk();
}
