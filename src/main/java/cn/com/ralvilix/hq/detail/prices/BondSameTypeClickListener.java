/*
 * Callback for taps on the entry shown by BondSameTypeView; it takes no arguments.
 */
package cn.com.ralvilix.hq.detail.prices;

public interface BondSameTypeClickListener {
    void onBondSameTypeClick();
}
