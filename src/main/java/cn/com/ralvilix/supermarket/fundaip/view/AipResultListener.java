/*
 * Callbacks from the result views: confirming a fund by its code, and tapping a title that carries
 * tips.
 */
package cn.com.ralvilix.supermarket.fundaip.view;

public interface AipResultListener {
    void onConfirm(String fundCode);

    void onTitleClick(String tips);
}
