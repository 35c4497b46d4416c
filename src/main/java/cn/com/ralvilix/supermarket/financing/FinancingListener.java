/*
 * Callbacks a host supplies for the payback and borrow buttons.
 */
package cn.com.ralvilix.supermarket.financing;

public interface FinancingListener {
    void onPaybackClick();
    void onBorrowClick();
}
