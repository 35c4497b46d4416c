/*
 * Declares two no-argument callbacks, onAddRequested and onSelectionChanged.
 */
package cn.com.ralvilix.supermarket.openfund;

public interface OpenFundSelectListener {
    void onAddRequested();

    void onSelectionChanged();
}
