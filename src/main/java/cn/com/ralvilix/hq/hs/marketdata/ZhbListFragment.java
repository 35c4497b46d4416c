/*
 * Picks the list key: the plain key when includeWkb is true, otherwise the _nocx key.
 */
package cn.com.ralvilix.hq.hs.marketdata;

public class ZhbListFragment extends BaseYzbZbListFragment {
    @Override
    protected final String getListKey() {
        return includeWkb ? "hqsy_yzbzs_zb" : "hqsy_yzbzs_zb_nocx";
    }
}
