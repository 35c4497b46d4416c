/*
 * Callback that reports a chosen index as an int id.
 */
package cn.com.ralvilix.trade;

public interface IndexSelectListener {
    void onIndexSelected(final int id);
}
