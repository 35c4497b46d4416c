/*
 * Callback contract for two listener actions, a refresh and a reset.
 */
package cn.com.ralvilix.trade.rzrq;

public interface RzrqActionListener2 {
    void onRefresh();
    void onReset();
}
