/*
 * Delivers a stock code, an sdxTransNeeded flag and the sdxCode together.
 */
package cn.com.ralvilix.trade.localfund;

public interface LofTransCallback {

    void onCallback(String stockCode, boolean sdxTransNeeded, String sdxCode);
}
