/*
 * Callback for passing a message string and for requesting a refresh.
 */
package cn.com.ralvilix.quantitative.warning;

public interface WarnCallback {
    void onMessage(String msg);
    void onRefresh();
}
