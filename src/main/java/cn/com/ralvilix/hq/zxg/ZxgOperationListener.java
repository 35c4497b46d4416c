/*
 * Callback pair that reports a positive or a negative outcome to its implementer.
 */
package cn.com.ralvilix.hq.zxg;

public interface ZxgOperationListener {
    void onPositive();
    void onNegative();
}
